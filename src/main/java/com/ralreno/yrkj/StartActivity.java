/*
 * Runs the launch screen: it fetches server settings and a start picture at the same time, then
 * picks which screen comes next. The settings callback writes each name/value pair into static
 * AppConfig fields. It then checks the running version against the forbidden list, which that same
 * callback has just filled, so the check must come after it. If the version passes, stored
 * credentials either trigger a login or a delayed jump to the login screen. A successful login
 * fills the UserSession singleton and saves the account. Every move to another screen goes through
 * delayed Handler messages, and onDestroy cancels any that are still pending.
 */
package com.ralreno.yrkj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.AppConfig;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.dialog.TipDialog;
import com.ralreno.yrkj.rsq.LoginRsq;
import com.ralreno.yrkj.rsq.MenuListRsq;
import com.ralreno.yrkj.rsq.OnlineParamRsq;
import com.ralreno.yrkj.rsq.PayUrlRsq;
import com.ralreno.yrkj.rsq.StartLogoRsq;
import com.ralreno.yrkj.rsq.VideoForbidRsq;
import com.ralreno.yrkj.ui.ApplyActivity;
import com.ralreno.yrkj.ui.LoginActivity;
import com.ralreno.yrkj.util.Analytics;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.util.DebugLog;
import com.ralreno.yrkj.util.PrefsHelper;
import com.google.gson.Gson;

/**
 * 启动页
 */
public class StartActivity extends BaseActivity {
    private RelativeLayout defaultLogoLayout = null;
    private ImageView logoImage = null;
    private ImageView netLogoImage = null;
    private boolean picShown = false;

    /**
     * Message codes: 0 opens the login screen, 1 opens the post-login screen chosen by sex, and 3
     * is the splash timeout. Callers post these with a delay so the splash stays visible for a
     * while before the next screen.
     */
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
                case 0:
                    goToLogin();
                    break;

                case 1:
                    goToMain();
                    break;

                case 3:
                    onSplashTimeout();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        Analytics.onEvent(StartActivity.this, "app_start");

        // This is a static flag, so debug printing stays off for the rest of the process,
        // including the version log in checkAppVersion.
        DebugLog.enabled = false;
        bindViews();
        // Both requests are in flight at once and their callbacks may arrive in either order. Only
        // the settings chain decides which screen comes next; the logo request only changes what
        // is shown.
        loadOnlineParams();
        loadStartLogo();
        // Posts the timeout message for one second from now. showStartLogo removes it if a network
        // picture is shown first.
        handler.sendEmptyMessageDelayed(3, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages keeps a destroyed splash from starting the login or main
        // screen later.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取开机画面
     */
    private void loadStartLogo() {

        ApiService.getStartLogo(this, new Listeners.StartLogoRsqListener() {
            @Override
            public void onSuccess(StartLogoRsq rsq) {
                showStartLogo(rsq);
            }

            // On failure the default logo layout simply stays visible.
            @Override
            public void onFailure(String message) {

            }
        });

    }

    /**
     * Uses the first entry whose depict is exactly "750*1334". For example, with entries "640*960"
     * and "750*1334", the second entry's picUrl is used. If no entry matches, url stays empty and
     * the screen is left unchanged.
     */
    private void showStartLogo(StartLogoRsq rsq) {
        String url = "";
        if (rsq != null && rsq.getData().size() != 0) {
            for (int i = 0; i < rsq.getData().size(); i++) {
                if (rsq.getData().get(i).getDepict().equals("750*1334")) {
                    url = rsq.getData().get(i).getPicUrl();
                    break;
                }
            }
        }
        // The response can arrive after the activity is gone, so loading the image is skipped once
        // the activity is destroyed.
        if (!CommonUtils.isEmpty(url) && !isDestroyed()) {
            picShown = true;
            // Cancels the pending timeout message 3 because the network picture has taken over the
            // splash.
            handler.removeMessages(3);
            Glide.with(this).load(url).centerCrop().into(netLogoImage);
            defaultLogoLayout.setVisibility(View.GONE);
            netLogoImage.setVisibility(View.VISIBLE);
            startLogoFadeIn();
        }
    }

    private void bindViews() {
        logoImage = (ImageView) findViewById(R.id.logo_img);
        netLogoImage = (ImageView) findViewById(R.id.net_logo);
        defaultLogoLayout = (RelativeLayout) findViewById(R.id.default_logo);
    }

    /**
     * 获取一些服务端配置参数
     */
    private void loadOnlineParams() {
        ApiService.getOnlineParam(this, new Listeners.OnlineParamRsqListener() {
            @Override
            public void onSuccess(OnlineParamRsq rsq) {
                // The settings must be applied before the version check, because the check reads
                // AppConfig.forbiddenVersions, which is set here.
                applyOnlineParams(rsq);

                // 检查版本
                if (checkAppVersion()) {
                    autoLogin();
                }
            }

            @Override
            public void onFailure(String message) {
                // Without server settings the app cannot go on. The dialog cannot be cancelled,
                // and its only button finishes the activity.
                final TipDialog tip = new TipDialog(StartActivity.this);
                tip.setMessage("连接服务器失败，请检查网络或是联系客服");
                tip.setMode(1);
                tip.setCanceledOnTouchOutside(false);
                tip.setCancelable(false);
                tip.setOkListener(new TipDialog.TipCallback() {
                    @Override
                    public void onConfirm() {
                        StartActivity.this.finish();
                    }
                });
                tip.show();
            }
        });
    }

    /**
     * 检查当前版本是否在禁用版本列表中
     */
    private boolean checkAppVersion() {
        // Returns true (allowed) when no list was received. Matching is an exact string
        // comparison: forbidVer "1.0#1.1" gives {"1.0", "1.1"}, so a version name of "1.1" shows
        // the dialog and returns false.
        if (AppConfig.forbiddenVersions != null) {
            String version = CommonUtils.getVersionName(this);
            DebugLog.print("versionName = " + version);
            for (int i = 0; i < AppConfig.forbiddenVersions.length; i++) {
                if (version.equals(AppConfig.forbiddenVersions[i])) {
                    showVersionTooLowDialog();
                    return false;
                }
            }
        }

        return true;
    }

    private void showVersionTooLowDialog() {
        // The dialog is non-cancellable and confirming it closes the app's entry screen, so a
        // blocked version can never get past the splash.
        final TipDialog tip = new TipDialog(StartActivity.this);
        tip.setMessage("对不起,该应用版本过低，请下载最新版本");
        tip.setMode(1);
        tip.setCanceledOnTouchOutside(false);
        tip.setCancelable(false);
        tip.setOkListener(new TipDialog.TipCallback() {
            @Override
            public void onConfirm() {
                StartActivity.this.finish();
            }
        });
        tip.show();
    }

    private void autoLogin() {
        SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
        String uid = prefs.getString("uid", "");
        String password = prefs.getString("password", "");
        // If either stored value is missing, the app skips the login call and opens the login
        // screen after 3200 ms.
        if (uid.equals("") || password.equals("")) {
            handler.sendEmptyMessageDelayed(0, 3200);
        } else {
            loginWithAccount(uid, password);
        }
    }

    /**
     * 保存一些服务端配置参数
     */
    private void applyOnlineParams(OnlineParamRsq rsq) {
        // Walks every name/value pair. Unknown names are ignored, and if a name repeats, the later
        // value overwrites the earlier one. Numeric keys go through Integer.parseInt and are
        // skipped when the value is empty. serverIp, gameUrl, menuList and bannerUrl are assigned
        // even when their value is empty.
        for (int i = 0; i < rsq.getData().size(); i++) {
            String key = rsq.getData().get(i).getName();
            String value = rsq.getData().get(i).getValue();
            if (key.equals("serverIp")) {
                AppConfig.baseUrl = "http://" + value;
            } else if (key.equals("signDiamond")) {
                if (!CommonUtils.isEmpty(value)) {
                    AppConfig.signDiamond = Integer.parseInt(value);
                }
            } else if (key.equals("forbidVer")) {
                if (!CommonUtils.isEmpty(value)) {
                    // Versions arrive as one '#'-separated string and are stored as an array for
                    // checkAppVersion.
                    AppConfig.forbiddenVersions = value.split("#");
                }
            } else if (key.equals("imFreeCount")) {
                if (!CommonUtils.isEmpty(value)) {
                    AppConfig.imFreeCount = Integer.parseInt(value);

                    // Besides the static field, the free IM count is also persisted through
                    // PrefsHelper.
                    PrefsHelper.updateImCount(this, AppConfig.imFreeCount);
                }
            } else if (key.equals("broadcastScore")) {
                if (!CommonUtils.isEmpty(value)) {
                    AppConfig.broadcastCost = Integer.parseInt(value);
                }
            } else if (key.equals("sendDriftScore")) {
                if (!CommonUtils.isEmpty(value)) {
                    AppConfig.bottleCost = Integer.parseInt(value);
                }
            } else if (key.equals("gameUrl")) {
                AppConfig.gameUrl = value;
            } else if (key.equals("videoForbidList")) {
                if (!CommonUtils.isEmpty(value)) {
                    VideoForbidRsq rsq2 = new Gson().fromJson(value, VideoForbidRsq.class);
                    // The JSON string is parsed with Gson, and only its list replaces
                    // AppConfig.forbiddenVideos.
                    AppConfig.forbiddenVideos = rsq2.getList();
                }
            } else if (key.equals("menuList")) {
                AppConfig.menuList = new Gson().fromJson(value, MenuListRsq.class);
            } else if (key.equals("freeWatchSecond")) {
                if (!CommonUtils.isEmpty(value)) {
                    AppConfig.freeWatchMillis = Integer.parseInt(value);
                }
            } else if (key.equals("bannerUrl")) {
                AppConfig.bannerUrl = value;
            } else if (key.equals("payUrl")) {
                if (!CommonUtils.isEmpty(value)) {
                    PayUrlRsq rsq3 = new Gson().fromJson(value, PayUrlRsq.class);
                    // As with the video list, the value is JSON; only the inner data of PayUrlRsq
                    // is kept.
                    AppConfig.payUrls = rsq3.getData();
                }
            }
        }
    }

    private void startLogoFadeIn() {
        // The fade-in runs after Glide has been told to load, so the network picture appears
        // gradually over the default logo it replaces.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        netLogoImage.startAnimation(animation);
    }

    private void loginWithAccount(String uid, String password) {
        ApiService.login(this, uid, password, new Listeners.LoginRsqListener() {
            @Override
            public void onSuccess(LoginRsq rsq) {
                handleLoginResult(rsq);
            }

            @Override
            public void onFailure(String message) {
                // A failed auto-login falls back to the login screen after 1500 ms.
                handler.sendEmptyMessageDelayed(0, 1500);
            }
        });
    }

    private void onSplashTimeout() {
        if (picShown) {

        }
    }

    private void handleLoginResult(LoginRsq rsq) {
        // Copies the login response into the process-wide UserSession singleton. Other screens
        // read the token, user id and profile from it later.
        UserSession session = UserSession.getInstance();
        session.setLeftImCount(rsq.getData().getLeftImCount());
        session.setSessionKey(rsq.getData().getToken());

        session.setUserId(rsq.getData().getUser().getUid());
        session.setNick(rsq.getData().getUser().getNick());
        session.setHeadPic(rsq.getData().getUser().getHeadPic());
        session.setVip(rsq.getData().getUser().isVip());//true：会员,false：普通
        session.setAuth(rsq.getData().getUser().isAuth());
        session.setScore(rsq.getData().getUser().getScore());
        session.setDistance(rsq.getData().getUser().getDistance());
        session.setOnlineStatus(rsq.getData().getUser().getOnlineStatus());

        session.setHeight(rsq.getData().getUser().getHeight());
        session.setMobile(rsq.getData().getUser().getMobile());
        session.setLastLoginTime(rsq.getData().getUser().getExpire());
        session.setSex(rsq.getData().getUser().getSex());
        session.setPassword(rsq.getData().getUser().getPassword());

        // The numeric user id is turned into a string by joining it with "". The saved account
        // lets the next launch log in again.
        PrefsHelper.saveAccount(this, "" + session.getUserId(), session.getPassword());

        // Opens the post-login screen after 2300 ms, which keeps the splash visible.
        handler.sendEmptyMessageDelayed(1, 2300);
    }

    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void goToMain() {
        // Users whose sex is "女" go to ApplyActivity with FLAG_ACTIVITY_CLEAR_TOP; everyone else
        // goes to MainActivity. Both branches finish the splash so Back does not return to it.
        if (UserSession.getInstance().getSex().equals("女")) {
            startActivity(new Intent(this, ApplyActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
