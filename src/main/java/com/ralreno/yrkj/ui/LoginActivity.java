/*
 * Signs the user in and fills the UserSession singleton from the login response. onCreate prefills
 * the fields from the "config" preferences. A successful ApiService.login goes through
 * saveLoginInfo, which copies the user fields into the session and saves the account through
 * PrefsHelper. goToMain then picks the next screen from the session's sex. The loading dialog is
 * shown before the request and dismissed on both outcomes.
 */
package com.ralreno.yrkj.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.MainActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.LoginRsq;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.util.PrefsHelper;

public class LoginActivity extends BaseActivity {

    private EditText accountEdit = null;
    private EditText passwordEdit = null;
    private Button loginButton = null;
    private TextView registerButton = null;
    private ImageView logoImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initViews must run first, because the prefill below writes into the fields it binds.
        initViews();
        // Reads uid and password from the private "config" preferences, defaulting to empty
        // strings, so a first launch shows blank fields.
        SharedPreferences prefs = this.getSharedPreferences("config", MODE_PRIVATE);
        String uid = prefs.getString("uid", "");
        String password = prefs.getString("password", "");
        accountEdit.setText(uid);
        passwordEdit.setText(password);
    }

    private void initViews() {
        logoImage = (ImageView) this.findViewById(R.id.logo);
        accountEdit = (EditText) this.findViewById(R.id.id_edit);
        passwordEdit = (EditText) this.findViewById(R.id.password_edit);
        loginButton = (Button) this.findViewById(R.id.login_btn);
        registerButton = (TextView) this.findViewById(R.id.register_btn);
        TextView agreeButton = (TextView) this.findViewById(R.id.agree_btn);

        LoginClickListener listener = new LoginClickListener();
        agreeButton.setOnClickListener(listener);
        loginButton.setOnClickListener(listener);
        registerButton.setOnClickListener(listener);
    }

    private void login(String account, String password) {
        // The account is checked before the password, so when both are empty only the account
        // prompt shows. Neither case sends a request or opens the loading dialog.
        if (CommonUtils.isEmpty(account)) {
            Toast.makeText(LoginActivity.this, "请输入账号", Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.isEmpty(password)) {
            Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            getLoadingDialog().showMessage("登录中...");
            ApiService.login(LoginActivity.this, account, password, new Listeners.LoginRsqListener() {
                @Override
                public void onSuccess(LoginRsq rsq) {
                    saveLoginInfo(rsq);

                }

                @Override
                public void onFailure(String errMsg) {
                    // The server's errMsg is ignored and a fixed message is shown. The dialog is
                    // dismissed so the form can be used again.
                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    getLoadingDialog().dismiss();
                }
            });
        }
    }

    private void saveLoginInfo(LoginRsq rsq) {
        // Dismissed first, so the dialog is gone before goToMain switches activities.
        getLoadingDialog().dismiss();
        UserSession session = UserSession.getInstance();
        session.setLeftImCount(rsq.getData().getLeftImCount());
        session.setSessionKey(rsq.getData().getToken());
        session.setUserId(rsq.getData().getUser().getUid());
        session.setNick(rsq.getData().getUser().getNick());
        session.setHeadPic(rsq.getData().getUser().getHeadPic());
        session.setVip(rsq.getData().getUser().isVip());
        session.setAuth(rsq.getData().getUser().isAuth());
        session.setScore(rsq.getData().getUser().getScore());
        session.setDistance(rsq.getData().getUser().getDistance());
        session.setOnlineStatus(rsq.getData().getUser().getOnlineStatus());
        session.setHeight(rsq.getData().getUser().getHeight());
        session.setMobile(rsq.getData().getUser().getMobile());
        // The session's last login time is filled from the user's expire field.
        session.setLastLoginTime(rsq.getData().getUser().getExpire());
        session.setSex(rsq.getData().getUser().getSex());
        session.setPassword(rsq.getData().getUser().getPassword());
        // The user id is turned into a string by concatenation. The password saved is the one the
        // response returned, read back from the session.
        PrefsHelper.saveAccount(this, "" + session.getUserId(), session.getPassword());
        goToMain();

    }


    private void goToMain() {
        // This comparison alone decides the route. A session sex of exactly "女" opens
        // ApplyActivity with CLEAR_TOP and leaves this screen running; any other value opens
        // MainActivity and finishes this one.
        if (UserSession.getInstance().getSex().equals("女")) {
            startActivity(new Intent(this, ApplyActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }


    private class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_btn:
                    login(accountEdit.getText().toString(), passwordEdit.getText().toString());
                    break;
                case R.id.register_btn:
                    // Register clears any activities above an existing instance, and this screen
                    // is finished.
                    startActivity(new Intent(LoginActivity.this, RegisterActivity.class).addFlags(Intent
                            .FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                    break;
                case R.id.agree_btn:
                    // The agreement opens on top without finishing this screen, so going back
                    // returns here with the fields intact.
                    startActivity(new Intent(LoginActivity.this, AgreementActivity.class));
                    break;
            }
        }
    }
}
