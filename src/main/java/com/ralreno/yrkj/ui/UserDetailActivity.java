/*
 * Hosts a UserDetailView for the user id in the launching intent's "uid" extra and offers a back
 * button that closes the screen. The view is looked up in initViews before setUserId is called,
 * and that call starts its profile fetch. A missing extra yields id 0.
 */
package com.ralreno.yrkj.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;

public class UserDetailActivity extends BaseActivity {

    private int uid = 0;

    private UserDetailView userDetailView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_detail);

        uid = getIntent().getIntExtra("uid", 0);

        initViews();

        userDetailView.setUserId(uid);
    }

    private void initViews() {

        userDetailView = (UserDetailView) findViewById(R.id.user_layer);

        Button backBtn = (Button) findViewById(R.id.back_btn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
