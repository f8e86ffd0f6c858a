/*
 * Checks the phone binding screen: each kind of bad input is refused with its own toast and
 * nothing is stored, while a valid number is stored on the stub and shown again later. submit
 * clears old toasts, fills both fields and presses confirm, then returns the toast this produced.
 */
package com.ralreno.yrkj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.MainActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.data.UserSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BindPhoneTest extends AppTestSupport {

    private BindPhoneActivity screen;

    private String submit(String first, String second) {
        ShadowToast.reset();
        type(screen, R.id.phone_ed1, first);
        type(screen, R.id.phone_ed2, second);
        click(screen.getWindow().getDecorView(), R.id.confirm_btn);
        return toast();
    }

    @Test
    public void badInputIsRefusedWithToasts() throws InterruptedException {
        int uid = signInNew("男").getUser().getUid();
        screen = launch(BindPhoneActivity.class);
        assertEquals("请输入手机号码", submit("", "13800138000"));
        assertEquals("请再次输入手机号码", submit("13800138000", ""));
        // Ten digits are refused as an invalid number.
        assertEquals("手机号码不合法", submit("1380013800", "1380013800"));
        assertEquals("2次输入的手机号码不同", submit("13800138000", "13800138001"));
        // Sleeping and then idling the looper give any request started by a refused submit time to
        // finish, so the checks below would see its effect.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals("", server.user(uid).get("mobile"));
    }

    @Test
    public void boundOnStubAndShownOnReturn() {
        int uid = signInNew("男").getUser().getUid();
        // Padding the uid to eight digits gives an eleven-digit number unique to this account; uid
        // 581001 gives 13900581001.
        String mobile = "139" + String.format("%08d", uid);
        screen = launch(BindPhoneActivity.class);
        View form = screen.getWindow().getDecorView();
        assertEquals("", text(form, R.id.phone_ed1));
        submit(mobile, mobile);
        waitUntil(screen::isFinishing);
        assertEquals("绑定手机号码成功", toast());
        assertEquals(mobile, server.user(uid).get("mobile"));

        // Launching the main screen reloads the user into the session, which is where the form
        // gets its prefilled number.
        launch(MainActivity.class);
        waitUntil(() -> mobile.equals(UserSession.getInstance().getMobile()));
        View again = launch(BindPhoneActivity.class).getWindow().getDecorView();
        assertEquals(mobile, text(again, R.id.phone_ed1));
        assertEquals(mobile, text(again, R.id.phone_ed2));
    }
}
