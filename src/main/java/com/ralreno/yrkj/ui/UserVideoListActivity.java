/*
 * Shows a grid of one user's videos, taken from the serialized detail response passed under
 * "info", with the screen title passed under "title"; nothing is fetched here. onCreate reads both
 * extras before bindViews, because bindViews writes the title into the view. loadVideos attaches
 * the adapter only when the list is non-empty; otherwise the grid stays empty.
 */
package com.ralreno.yrkj.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.adapter.VideoGridAdapter;
import com.ralreno.yrkj.rsq.UserDetailRsq;

import java.util.ArrayList;
import java.util.List;

public class UserVideoListActivity extends BaseActivity {

    private TextView titleText = null;
    /**
     * Replaced by the "title" extra in onCreate; getStringExtra gives null when that extra is
     * absent.
     */
    private String title = "";
    private GridView videoGridView = null;
    private List<UserDetailRsq.DataBean.VideoListBean> videos = new ArrayList<>();
    private UserDetailRsq userDetail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_veido_list);

        userDetail = (UserDetailRsq) getIntent().getExtras().getSerializable("info");
        title = getIntent().getStringExtra("title");

        bindViews();
        loadVideos();
    }

    private void loadVideos() {
        // Any missing level or an empty list leaves the grid without an adapter.
        if (userDetail != null && userDetail.getData() != null && userDetail.getData().getVideoList() != null && userDetail.getData().getVideoList().size() != 0) {
            VideoGridAdapter adapter = new VideoGridAdapter(this, userDetail.getData().getVideoList());
            videoGridView.setAdapter(adapter);
        }
    }

    private void bindViews() {
        Button backButton = (Button) findViewById(R.id.back_btn);
        titleText = (TextView) findViewById(R.id.title_text);
        videoGridView = (GridView) findViewById(R.id.video_grid_view);
        titleText.setText(title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
