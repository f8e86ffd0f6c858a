/*
 * One-tap registration: the user picks a sex and the app registers with the server, sending a
 * province and city looked up at start, the channel id and the device id. loadCityInfo runs
 * asynchronously and fills province/city; if the lookup fails or has not returned when a button is
 * tapped, empty strings are sent. On success onRegisterSuccess copies the returned user into
 * UserSession, saves the uid and password through PrefsHelper, and sends female users to
 * ApplyActivity and everyone else to MainActivity. The login button and the Back key both return
 * to LoginActivity and finish this screen.
 */
package com.ralreno.yrkj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.MainActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.Listeners.CityLocalRsqListener;
import com.ralreno.yrkj.api.Listeners.LoginRsqListener;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.CityLocalRsq;
import com.ralreno.yrkj.rsq.LoginRsq;
import com.ralreno.yrkj.util.Analytics;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.util.DebugLog;
import com.ralreno.yrkj.util.PrefsHelper;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity {


    /**
     * Empty defaults, kept when the city lookup fails or is still pending.
     */
    private String city = "";
    private String province = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        loadCityInfo();
    }

    private void loadCityInfo() {
        ApiService.getLocalCity(this, new CityLocalRsqListener() {
            @Override
            public void onSuccess(CityLocalRsq response) {
                DebugLog.print("getCityLocal onSuccess");
                // A null response leaves the empty defaults in place.
                if(response!=null){
                    province = response.getProvince();
                    city = response.getCity();
                }
            }
            @Override
            public void onFailure(String msg) {
                DebugLog.print("getCityLocal fail");
            }
        });
    }

    private void initViews(){
        TextView manBtn = (TextView)findViewById(R.id.man_btn);
        TextView womanBtn = (TextView)findViewById(R.id.woman_btn);
        TextView loginBtn = (TextView)findViewById(R.id.login_btn);
        TextView agreeBtn = (TextView)findViewById(R.id.agree_btn);

        // Each button gets its own ClickHandler; the handler keeps no state and dispatches on the
        // view id alone.
        agreeBtn.setOnClickListener(new ClickHandler());
        manBtn.setOnClickListener(new ClickHandler());
        womanBtn.setOnClickListener(new ClickHandler());
        loginBtn.setOnClickListener(new ClickHandler());
    }

    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.man_btn:
                    register("男");
                    break;
                case R.id.woman_btn:
                    register("女");
                    break;
                case R.id.login_btn:
                    // CLEAR_TOP brings an existing LoginActivity forward and removes activities
                    // above it; this screen is finished as well.
                    startActivity(new Intent(RegisterActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                    break;
                case R.id.agree_btn:
                    startActivity(new Intent(RegisterActivity.this, AgreementActivity.class));
                    break;
            }
        }
    }

    private void goToApply(){
        // 跳转到申请页面
        Intent intent = new Intent(RegisterActivity.this, ApplyActivity.class);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /**
     * Province and city are read at tap time, so a later lookup result does not affect a request
     * already sent. The loading dialog is dismissed in onFailure or in onRegisterSuccess.
     */
    private void register(String sex){
        String usedProvince = province;
        String usedCity = city;
        String channelId = Analytics.getChannel(this);
        String deviceId = CommonUtils.getDeviceId(this);
        getLoadingDialog().show();
        DebugLog.print("DeviceID = " + deviceId);
        DebugLog.print("channelId = " + channelId);
        DebugLog.print("city = " + usedCity);
        DebugLog.print("province = " + usedProvince);
        ApiService.register(this, usedProvince, usedCity, sex, channelId, deviceId, new LoginRsqListener() {
            @Override
            public void onFailure(String msg) {
                getLoadingDialog().dismiss();
                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(LoginRsq response) {
                onRegisterSuccess(response);
            }
        });
    }

    private void onRegisterSuccess(LoginRsq loginRsq){
        HashMap<String, String> map = new HashMap<>();
        // The analytics event records the sex reported by the server, not the button tapped.
        map.put("sex", loginRsq.getData().getUser().getSex());
        Analytics.onEventWithParams(this, "register", map);
        getLoadingDialog().dismiss();
        UserSession session = UserSession.getInstance();
        session.setLeftImCount(loginRsq.getData().getLeftImCount());
        session.setSessionKey(loginRsq.getData().getToken());
        session.setUserId(loginRsq.getData().getUser().getUid());
        session.setNick(loginRsq.getData().getUser().getNick());
        session.setHeadPic(loginRsq.getData().getUser().getHeadPic());
        session.setVip(loginRsq.getData().getUser().isVip());
        session.setAuth(loginRsq.getData().getUser().isAuth());
        session.setScore(loginRsq.getData().getUser().getScore());
        session.setDistance(loginRsq.getData().getUser().getDistance());
        session.setOnlineStatus(loginRsq.getData().getUser().getOnlineStatus());
        session.setHeight(loginRsq.getData().getUser().getHeight());
        session.setMobile(loginRsq.getData().getUser().getMobile());
        session.setLastLoginTime(loginRsq.getData().getUser().getExpire());
        session.setSex(loginRsq.getData().getUser().getSex());
        session.setPassword(loginRsq.getData().getUser().getPassword());

        // 保存账号密码到本地
        PrefsHelper.saveAccount(RegisterActivity.this, session.getUserId()+"", session.getPassword());
        DebugLog.print("getUid = " + loginRsq.getData().getUser().getUid());
        // Routing uses the sex stored in the session from the server response, compared with the
        // same value the woman button sends.
        if(session.getSex().equals("女")) {
            goToApply();
        }else {
            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
