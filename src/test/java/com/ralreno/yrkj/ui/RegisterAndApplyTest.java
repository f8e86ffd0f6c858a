/*
 * Covers registration, the agreement page and the apply form. register launches RegisterActivity,
 * waits until its private province field is filled, taps a sex button and returns the next started
 * intent. A man goes on to MainActivity and a woman to ApplyActivity. The tests check the stub's
 * new user record, the stored credentials, the last analytics event and a server refusal message.
 * They also check the agreement text decoded as GB2312, and that the apply form asks for each
 * field in order and then locks, even after relaunch.
 */
package com.ralreno.yrkj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.MainActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.CityLocalRsq;
import com.ralreno.yrkj.util.PrefsHelper;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class RegisterAndApplyTest extends AppTestSupport {

    @Test
    public void registerBySexWithLocalCity() {
        // The expected province and city come from the same ApiService lookup the screen uses, so
        // the test does not depend on a fixed location.
        CityLocalRsq local = localCity();
        String next = register(R.id.man_btn).getComponent().getClassName();
        assertEquals(MainActivity.class.getName(), next);
        int uid = UserSession.getInstance().getUserId();
        Map<String, Object> user = server.user(uid);
        assertEquals("男", user.get("sex"));
        assertEquals(local.getProvince(), user.get("province"));
        assertEquals(local.getCity(), user.get("city"));
        // A new account starts without VIP and with zero diamonds.
        assertEquals(false, user.get("vip"));
        assertEquals(0, user.get("diamonds"));
        // The "config" preferences keep the new uid and the server's password for the account.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
        assertEquals("" + uid, prefs.getString("uid", ""));
        assertEquals(server.password(uid), prefs.getString("password", ""));
        // The last recorded analytics event must be the registration, tagged with the chosen sex.
        List<MobclickAgent.Event> events = MobclickAgent.getEvents();
        assertEquals("register", events.get(events.size() - 1).eventId);
        assertEquals("男", events.get(events.size() - 1).params.get("sex"));

        assertEquals(ApplyActivity.class.getName(), register(R.id.woman_btn).getComponent().getClassName());
        // A second registration creates a new account and replaces the session's user id.
        assertNotEquals(uid, UserSession.getInstance().getUserId());
        assertEquals("女", server.user(UserSession.getInstance().getUserId()).get("sex"));
    }

    @Test
    public void registerRefusedShowsServerMessageAndLinksWork() throws IOException {
        // nanoTime makes the message unique, so a matching toast can only come from this reply.
        String message = "refused " + System.nanoTime();
        withServerReply("{\"status\":\"fail\",\"message\":\"" + message + "\"}", () -> {
            RegisterActivity register = launch(RegisterActivity.class);
            click(register.getWindow().getDecorView(), R.id.man_btn);
            waitUntil(() -> message.equals(toast()));
            assertNull(shadowOf(register).getNextStartedActivity());
        });
        RegisterActivity register = launch(RegisterActivity.class);
        click(register.getWindow().getDecorView(), R.id.agree_btn);
        assertEquals(AgreementActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        click(register.getWindow().getDecorView(), R.id.login_btn);
        assertEquals(LoginActivity.class.getName(), nextStarted(register).getComponent().getClassName());
    }

    @Test
    public void agreementShowsGb2312Text() throws IOException {
        AgreementActivity agreement = launch(AgreementActivity.class);
        byte[] raw = agreement.getResources().openRawResource(R.raw.agreement).readAllBytes();
        // The raw resource is decoded as GB2312 and line ends are turned into \n. The expected
        // text ends in exactly one newline, matching what the view shows.
        String expected = new String(raw, Charset.forName("GB2312")).replace("\r\n", "\n");
        assertEquals(expected.endsWith("\n") ? expected : expected + "\n", text(agreement.getWindow().getDecorView(), R.id.context_tv));
        click(agreement.getWindow().getDecorView(), R.id.back_btn);
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void applyFormNeedsEachFieldThenLocks() {
        int[] fields = {R.id.name_ed, R.id.age_ed, R.id.height_ed, R.id.weight_ed, R.id.phone_ed, R.id.desc_ed};
        String[] toasts = {"请输入名字", "请输入年龄", "请输入身高", "请输入体重", "请输入联系方式", "请输入自我介绍"};
        String[] values = {"小美", "22", "165", "48", "13800000000", "喜欢唱歌"};
        ApplyActivity apply = launch(ApplyActivity.class);
        View root = apply.getWindow().getDecorView();
        assertEquals("填写资料", text(root, R.id.tip_tv));
        // Each confirm press names the first empty field in order and saves nothing; that field is
        // then filled. After all six, the submit succeeds.
        for (int i = 0; i < fields.length; i++) {
            click(root, R.id.confirm_btn);
            assertEquals(toasts[i], toast());
            assertEquals("", PrefsHelper.getApplyInfo(apply));
            type(apply, fields[i], values[i]);
        }
        click(root, R.id.confirm_btn);
        assertEquals("提交成功", toast());
        assertLocked(apply, fields, values);
        // A fresh launch must restore the locked state from the saved apply info.
        ApplyActivity again = launch(ApplyActivity.class);
        assertLocked(again, fields, values);
        click(again.getWindow().getDecorView(), R.id.back_btn);
        assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    private static void assertLocked(Activity apply, int[] fields, String[] values) {
        View root = apply.getWindow().getDecorView();
        assertEquals("审核中...", text(root, R.id.tip_tv));
        assertFalse(root.findViewById(R.id.confirm_btn).isEnabled());
        for (int i = 0; i < fields.length; i++) {
            assertEquals(values[i], text(root, fields[i]));
            assertFalse(root.findViewById(fields[i]).isEnabled());
        }
    }

    private static Intent register(int sexButton) {
        RegisterActivity register = launch(RegisterActivity.class);
        // Waiting for the province field keeps the tap from running before the location lookup, so
        // the registration carries a city.
        waitUntil(() -> !field(register, "province").isEmpty());
        click(register.getWindow().getDecorView(), sexButton);
        return nextStarted(register);
    }

    private static CityLocalRsq localCity() {
        AtomicReference<CityLocalRsq> city = new AtomicReference<>();
        ApiService.getLocalCity(RuntimeEnvironment.getApplication(), new Listeners.CityLocalRsqListener() {
            @Override
            public void onSuccess(CityLocalRsq rsq) {
                city.set(rsq);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        // onFailure leaves the reference null, so the wait ends only on a successful lookup.
        waitUntil(() -> city.get() != null);
        assertFalse(city.get().getProvince().isEmpty());
        return city.get();
    }

    /**
     * Reads a private String field by reflection; a missing or unreadable field becomes an
     * AssertionError carrying the cause.
     */
    private static String field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (String) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
