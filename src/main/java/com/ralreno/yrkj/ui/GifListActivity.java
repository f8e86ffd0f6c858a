/*
 * Shows a grid of gifts for one person from data passed in by the caller; nothing is loaded here.
 * The intent extras must carry the display name under "name" and a GifListRsq under "info", and
 * initViews passes that data to a GifAdapter.
 */
package com.ralreno.yrkj.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.adapter.GifAdapter;
import com.ralreno.yrkj.rsq.GifListRsq;

public class GifListActivity extends BaseActivity {


    private TextView titleText = null;
    private String name = "";
    private GifListRsq rsq = null;
    private GridView gridView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_list);
        Bundle bundle = getIntent().getExtras();
        name = bundle.getString("name");
        // Both extras are required, since initViews calls rsq.getData() directly on this value.
        rsq = (GifListRsq) bundle.getSerializable("info");

        initViews();
    }

    private void initViews() {
        gridView = (GridView) this.findViewById(R.id.grid_view);
        Button backButton = (Button) this.findViewById(R.id.back_btn);
        titleText = (TextView) this.findViewById(R.id.title_text);
        // The title is the passed name followed by a fixed suffix.
        titleText.setText(name + "的礼物列表");

        GifAdapter adapter = new GifAdapter(this, rsq.getData(), true);
        gridView.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
