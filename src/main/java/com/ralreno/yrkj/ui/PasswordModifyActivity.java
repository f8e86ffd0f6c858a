/*
 * Lets the signed-in user change their password. Three fields are checked locally, then the old
 * and new values are sent to the server with the session key. The checks run in order and stop at
 * the first failure, each with its own toast: old password empty, new password empty, confirmation
 * empty, then confirmation differing from the new password. Only a successful response stores the
 * new password in the shared session and the saved account before the screen closes. On failure,
 * the fields keep their text so the user can try again.
 */
package com.ralreno.yrkj.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.PasswordModifyRsq;
import com.ralreno.yrkj.util.Analytics;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.util.DebugLog;
import com.ralreno.yrkj.util.PrefsHelper;

public class PasswordModifyActivity extends BaseActivity {
    private EditText confirmPasswordEdit = null;
    private EditText newPasswordEdit = null;
    private EditText oldPasswordEdit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_modify);

        initViews();
    }

    private void initViews() {
        final Button backButton = (Button) findViewById(R.id.back_btn);
        final Button confirmButton = (Button) findViewById(R.id.confirm_btn);

        newPasswordEdit = (EditText) findViewById(R.id.new_password_ed1);
        confirmPasswordEdit = (EditText) findViewById(R.id.new_password_ed2);
        oldPasswordEdit = (EditText) findViewById(R.id.old_password_ed);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitModify();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void submitModify() {
        // Each field is compared against an empty string without trimming, so input made only of
        // spaces passes these checks.
        if (oldPasswordEdit.getText().toString().equals("")) {
            CommonUtils.showToast(this, "请输入旧密码");
            return;
        }

        if (newPasswordEdit.getText().toString().equals("")) {
            CommonUtils.showToast(this, "请输入新密码");
            return;
        }

        if (confirmPasswordEdit.getText().toString().equals("")) {
            CommonUtils.showToast(this, "请输入确认新密码");
            return;
        }

        if (!confirmPasswordEdit.getText().toString().equals(newPasswordEdit.getText().toString())) {
            CommonUtils.showToast(this, "2次输入的密码不同");
            return;
        }

        // The analytics event is logged once all local checks pass, before the server result is
        // known.
        Analytics.onEvent(this, "passwor_modify");

        // Read from the confirmation field, which now equals the new-password field. It is
        // captured as final so the callback stores exactly the value that was sent.
        final String newPassword = confirmPasswordEdit.getText().toString();
        ApiService.modifyPassword(this,
                UserSession.getInstance().getSessionKey(),
                oldPasswordEdit.getText().toString(),
                newPassword,
                new Listeners.PasswordModifyRsqListener() {
                    @Override
                    public void onSuccess(PasswordModifyRsq rsq) {
                        DebugLog.print("updatePwd onSuccess");
                        CommonUtils.showToast(PasswordModifyActivity.this, "修改密码成功");
                        UserSession.getInstance().setPassword(newPassword);
                        // The user id is turned into text by string concatenation and saved
                        // together with the new password.
                        PrefsHelper.saveAccount(PasswordModifyActivity.this, UserSession.getInstance().getUserId() + "", newPassword);
                        finish();
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failure leaves the session and saved account unchanged and keeps the
                        // screen open.
                        CommonUtils.showToast(PasswordModifyActivity.this, "修改密码失败");
                        DebugLog.print("updatePwd fail");
                    }
                });
    }
}
