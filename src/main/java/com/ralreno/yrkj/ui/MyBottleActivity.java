/*
 * Shows the drift bottles held by the shared bottle cache in a list, loading them once when the
 * screen is created, and wires the back button to close it.
 */
package com.ralreno.yrkj.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.adapter.BottleAdapter;
import com.ralreno.yrkj.data.DriftBottleCache;

public class MyBottleActivity extends BaseActivity {
    private ListView listView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bottle);


        initViews();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        final Button backButton = (Button) findViewById(R.id.back_btn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The cache is read only at this point, and the returned list goes straight into the
        // adapter.
        listView.setAdapter(new BottleAdapter(this, DriftBottleCache.getInstance().loadBottles(this)));
    }
}
