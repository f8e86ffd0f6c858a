/*
 * Tests of the splash (StartActivity) and LoginActivity against the stub. The splash copies online
 * params into AppConfig and the imCount pref, logs in a saved account and routes by sex, stops
 * with a tip on a forbidden version or an unreachable server, ignores empty score values and
 * starts nothing once destroyed. The login screen checks its fields, fills UserSession, saves the
 * account and prefills it next time.
 */
package com.ralreno.yrkj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.ralreno.yrkj.api.ApiUrls;
import com.ralreno.yrkj.data.AppConfig;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.dialog.TipDialog;
import com.ralreno.yrkj.rsq.LoginRsq;
import com.ralreno.yrkj.ui.AgreementActivity;
import com.ralreno.yrkj.ui.ApplyActivity;
import com.ralreno.yrkj.ui.LoginActivity;
import com.ralreno.yrkj.ui.RegisterActivity;
import com.ralreno.yrkj.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartAndLoginTest extends AppTestSupport {

    @Test
    public void splashFillsAppConfigShowsLogoThenLogin() throws IOException {
        Map<String, String> p = onlineParams();
        ApiUrls.baseUrl(); // ApiUrls keeps the stub's address while AppConfig is cleared
        AppConfig.baseUrl = "";
        // Sentinel values: each assertion below can pass only if the splash wrote the field.
        AppConfig.signDiamond = AppConfig.imFreeCount = AppConfig.broadcastCost = AppConfig.bottleCost = AppConfig.freeWatchMillis = -1;
        AppConfig.gameUrl = AppConfig.bannerUrl = null;
        AppConfig.forbiddenVersions = null;
        AppConfig.forbiddenVideos = null;
        AppConfig.menuList = null;
        AppConfig.payUrls = null;

        StartActivity start = launch(StartActivity.class);
        // The network logo replacing the default one shows that the start-logo request was
        // answered.
        waitUntil(() -> start.findViewById(R.id.net_logo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, start.findViewById(R.id.default_logo).getVisibility());
        assertEquals(LoginActivity.class.getName(), nextStarted(start).getComponent().getClassName());

        // The base URL is rebuilt from the serverIp param with an http prefix.
        assertEquals("http://" + p.get("serverIp"), AppConfig.baseUrl);
        assertEquals(Integer.parseInt(p.get("signDiamond")), AppConfig.signDiamond);
        // forbidVer is a #-separated list.
        assertArrayEquals(p.get("forbidVer").split("#"), AppConfig.forbiddenVersions);
        assertEquals(Integer.parseInt(p.get("imFreeCount")), AppConfig.imFreeCount);
        // The free IM count is also copied into the imCount pref.
        assertEquals(AppConfig.imFreeCount, prefs().getInt("imCount", -1));
        assertEquals(Integer.parseInt(p.get("broadcastScore")), AppConfig.broadcastCost);
        assertEquals(Integer.parseInt(p.get("sendDriftScore")), AppConfig.bottleCost);
        assertEquals(p.get("gameUrl"), AppConfig.gameUrl);
        assertEquals(json(p.get("videoForbidList")).getAsJsonArray("list").size(), AppConfig.forbiddenVideos.size());
        JsonObject menu = json(p.get("menuList"));
        assertArrayEquals(new int[]{menu.get("banner").getAsInt(), menu.get("game").getAsInt(), menu.get("rank").getAsInt(),
                        menu.get("koreaModel").getAsInt(), menu.get("avWatch").getAsInt()},
                new int[]{AppConfig.menuList.getBanner(), AppConfig.menuList.getGame(), AppConfig.menuList.getRank(),
                        AppConfig.menuList.getKoreaModel(), AppConfig.menuList.getAvWatch()});
        // freeWatchSecond is compared with freeWatchMillis unchanged, value for value.
        assertEquals(Integer.parseInt(p.get("freeWatchSecond")), AppConfig.freeWatchMillis);
        assertEquals(p.get("bannerUrl"), AppConfig.bannerUrl);
        List<String> payUrls = new ArrayList<>();
        // payUrl is a JSON object whose data array holds the URLs in order.
        for (JsonElement e : json(p.get("payUrl")).getAsJsonArray("data")) payUrls.add(e.getAsString());
        assertEquals(payUrls, AppConfig.payUrls);
    }

    @Test
    public void splashLogsInSavedAccountBySex() {
        LoginRsq.DataBean.UserBean man = newAccount("男").getUser();
        // A man's saved account goes straight to MainActivity and fills the session from the stub.
        assertEquals(MainActivity.class.getName(), splashWithSaved(man.getUid(), man.getPassword()).getComponent().getClassName());
        assertEquals(man.getUid(), UserSession.getInstance().getUserId());
        assertEquals(server.user(man.getUid()).get("nick"), UserSession.getInstance().getNick());

        LoginRsq.DataBean.UserBean woman = newAccount("女").getUser();
        // A woman's saved account goes to ApplyActivity instead.
        assertEquals(ApplyActivity.class.getName(), splashWithSaved(woman.getUid(), woman.getPassword()).getComponent().getClassName());
        assertEquals(woman.getUid(), UserSession.getInstance().getUserId());

        // A wrong password (an extra 0 appended) falls back to the login screen.
        assertEquals(LoginActivity.class.getName(), splashWithSaved(man.getUid(), man.getPassword() + "0").getComponent().getClassName());
    }

    @Test
    public void splashStopsAtForbiddenVersionOrMissingServer() throws IOException {
        String[] forbidden = onlineParams().get("forbidVer").split("#");
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info lets the test change the versionName the app reads.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String version = info.versionName;
        // The last entry of the forbidden list is used as this build's version.
        info.versionName = forbidden[forbidden.length - 1];
        try {
            tipThenFinish(launch(StartActivity.class), "对不起,该应用版本过低，请下载最新版本");
        } finally {
            // The real versionName is restored even if the check fails, so the next splash is not
            // blocked.
            info.versionName = version;
        }
        // With the proxy pointed at a closed port every request fails, which gives the
        // server-failure tip.
        withServerReply(null, () -> tipThenFinish(launch(StartActivity.class), "连接服务器失败，请检查网络或是联系客服"));
    }

    @Test
    public void splashSkipsEmptyScoresAndOpensNothingOnceLeft() throws IOException {
        // Sentinel 7: the empty values in the reply must leave both costs untouched.
        AppConfig.broadcastCost = AppConfig.bottleCost = 7;
        // the start-logo request gets the same reply, so each item also carries a depict
        withServerReply("{\"status\":\"success\",\"data\":[{\"name\":\"broadcastScore\",\"value\":\"\",\"depict\":\"\"},"
                + "{\"name\":\"sendDriftScore\",\"value\":\"\",\"depict\":\"\"}]}",
                () -> assertEquals(LoginActivity.class.getName(), nextStarted(launch(StartActivity.class)).getComponent().getClassName()));
        assertArrayEquals(new int[]{7, 7}, new int[]{AppConfig.broadcastCost, AppConfig.bottleCost});

        AppConfig.menuList = null;
        ActivityController<StartActivity> left = Robolectric.buildActivity(StartActivity.class).setup();
        waitUntil(() -> AppConfig.menuList != null);
        // The splash is destroyed after applying the params, before any delayed navigation can
        // run.
        left.pause().stop().destroy();
        long answered = System.currentTimeMillis() + 1000; // the start logo's reply may still be on its way
        waitUntil(() -> System.currentTimeMillis() > answered);
        // Five virtual seconds give any pending timer the chance to start a screen; none may.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void loginChecksFieldsThenFillsSessionAndSavesAccount() throws IOException {
        LoginRsq.DataBean.UserBean man = newAccount("男").getUser();
        LoginActivity login = launch(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        click(root, R.id.login_btn);
        // The account field is checked before the password field.
        assertEquals("请输入账号", toast());
        type(login, R.id.id_edit, "" + man.getUid());
        click(root, R.id.login_btn);
        assertEquals("请输入密码", toast());
        type(login, R.id.password_edit, man.getPassword() + "0");
        click(root, R.id.login_btn);
        // Waiting is needed because the failure toast follows the network reply; no screen may
        // start.
        waitUntil(() -> "登录失败".equals(toast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.password_edit, man.getPassword());
        click(root, R.id.login_btn);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        UserSession session = UserSession.getInstance();
        assertEquals(man.getUid(), session.getUserId());
        assertEquals(server.user(man.getUid()).get("nick"), session.getNick());
        // The session key must be a token the stub accepts.
        assertNotNull(serverData("/user/account.do", "token", session.getSessionKey()));
        // The account is saved in the config prefs under uid and password.
        assertEquals("" + man.getUid(), prefs().getString("uid", ""));
        assertEquals(man.getPassword(), prefs().getString("password", ""));

        LoginActivity again = launch(LoginActivity.class);
        // A fresh login screen is prefilled from those saved values.
        assertEquals("" + man.getUid(), text(again.getWindow().getDecorView(), R.id.id_edit));
        assertEquals(man.getPassword(), text(again.getWindow().getDecorView(), R.id.password_edit));
    }

    @Test
    public void loginSendsWomenToApplyAndOpensRegisterAndAgreement() {
        LoginRsq.DataBean.UserBean woman = newAccount("女").getUser();
        assertEquals(ApplyActivity.class.getName(), signIn(woman.getUid(), woman.getPassword()).getComponent().getClassName());
        // The session records the sex from the login reply.
        assertEquals("女", UserSession.getInstance().getSex());

        LoginActivity login = launch(LoginActivity.class);
        click(login.getWindow().getDecorView(), R.id.agree_btn);
        assertEquals(AgreementActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        click(login.getWindow().getDecorView(), R.id.register_btn);
        assertEquals(RegisterActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // Opening registration finishes the login screen.
        assertTrue(login.isFinishing());
    }

    private static Intent splashWithSaved(int uid, String password) {
        PrefsHelper.saveAccount(RuntimeEnvironment.getApplication(), "" + uid, password);
        // Saving the account first makes the splash log in with it; the screen it starts is
        // returned.
        return nextStarted(launch(StartActivity.class));
    }

    private static void tipThenFinish(Activity start, String message) {
        // The tip is awaited as a showing TipDialog, because it appears only after the version or
        // network check completes.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(message, text(tip.getWindow().getDecorView(), R.id.msg_textview));
        // Five virtual seconds pass to show that the splash does not move on by itself while the
        // tip is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(start).getNextStartedActivity());
        click(tip.getWindow().getDecorView(), R.id.ok_button);
        // Pressing OK finishes the splash.
        assertTrue(start.isFinishing());
    }

    private static Map<String, String> onlineParams() throws IOException {
        Map<String, String> params = new HashMap<>();
        // Posting no form sends an empty body; the reply's data is a list of items with a name and
        // a value.
        for (JsonElement e : serverData("/onlineparam/list.do").getAsJsonArray()) {
            params.put(e.getAsJsonObject().get("name").getAsString(), e.getAsJsonObject().get("value").getAsString());
        }
        return params;
    }

    private static JsonObject json(String text) {
        return new Gson().fromJson(text, JsonObject.class);
    }

    private static SharedPreferences prefs() {
        // This is the prefs file where the app keeps imCount and the saved account.
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
