/*
 * Settings screen that sends taps on its rows to password change, feedback, about, back, or a
 * logout confirmation. A single stateless MenuClickListener class serves every row by switching on
 * the clicked view id. Confirming logout does four things: it fires a server logout with the
 * current session key, signs out of and disconnects the RongIM client, overwrites the stored IM
 * token, and opens LoginActivity before this screen closes.
 */
package com.ralreno.yrkj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.dialog.TipDialog;
import com.ralreno.yrkj.rsq.BaseRsq;
import com.ralreno.yrkj.util.DebugLog;
import com.ralreno.yrkj.util.PrefsHelper;

import io.rong.imkit.RongIM;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    private void initViews() {
        RelativeLayout modifyPasswordBtn = (RelativeLayout) findViewById(R.id.modify_password_btn);
        RelativeLayout feedBackBtn = (RelativeLayout) findViewById(R.id.feed_back_btn);
        RelativeLayout aboutBtn = (RelativeLayout) findViewById(R.id.about_btn);
        Button logoutBtn = (Button) findViewById(R.id.logout_btn);

        Button backBtn = (Button) findViewById(R.id.back_btn);

        backBtn.setOnClickListener(new MenuClickListener());
        logoutBtn.setOnClickListener(new MenuClickListener());
        modifyPasswordBtn.setOnClickListener(new MenuClickListener());
        aboutBtn.setOnClickListener(new MenuClickListener());
        feedBackBtn.setOnClickListener(new MenuClickListener());
    }

    private void showLogoutDialog() {
        TipDialog dialog = new TipDialog(this);
        // The teardown runs only on confirm; dismissing the dialog leaves the session and IM
        // connection untouched.
        dialog.setMessage("是否退出当前账号？").setMode(0).setOkListener(new TipDialog.TipCallback() {
            @Override
            public void onConfirm() {
                // The server call is asynchronous and its result is only logged, so the local
                // sign-out and navigation below neither wait for it nor depend on its outcome.
                logout();
                RongIM.getInstance().logout();
                RongIM.getInstance().disconnect();
                PrefsHelper.saveImToken(SettingActivity.this, "");
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing LoginActivity in
                // the task. finish closes this screen so back does not return to the settings.
                startActivity(new Intent(SettingActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        }).show();
    }

    /**
     * Reads the session key at call time; UserSession itself is not changed here.
     */
    private void logout() {
        ApiService.logout(this, UserSession.getInstance().getSessionKey(), new Listeners.LogoutListener() {
            @Override
            public void onSuccess(BaseRsq response) {
                DebugLog.print("logout success");
            }

            @Override
            public void onFailure(String error) {
                DebugLog.print("logout fail");
            }
        });
    }

    private class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each case matches one view wired in initViews; any other id is ignored.
            switch (v.getId()) {
                case R.id.back_btn:
                    finish();
                    break;
                case R.id.modify_password_btn:
                    startActivity(new Intent(SettingActivity.this, PasswordModifyActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    break;
                case R.id.feed_back_btn:
                    startActivity(new Intent(SettingActivity.this, FeedBackActivity.class));
                    break;
                case R.id.about_btn:
                    startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                    break;
                case R.id.logout_btn:
                    showLogoutDialog();
                    break;
            }
        }
    }
}
