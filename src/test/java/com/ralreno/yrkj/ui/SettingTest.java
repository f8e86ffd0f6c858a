/*
 * Drives the settings, password-change, feedback and about screens under Robolectric, checking
 * where each screen navigates, how it validates input and what a submit changes on the stub server
 * inherited from AppTestSupport. Each test signs in a fresh account, launches an activity and
 * clicks views by id. Anything that depends on a server reply is polled with waitUntil, because
 * those replies arrive asynchronously. The private helpers wait for the newest TipDialog, attempt
 * a Rong IM send to observe connection state, and wrap the checked-exception server query so it
 * can be used inside lambdas.
 */
package com.ralreno.yrkj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.MainActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.dialog.TipDialog;
import com.ralreno.yrkj.rsq.LoginRsq;
import com.ralreno.yrkj.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.atomic.AtomicReference;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class SettingTest extends AppTestSupport {

    @Test
    public void settingsOpenTheirScreensAndAboutShowsVersion() throws Exception {
        SettingActivity setting = launch(SettingActivity.class);
        View root = setting.getWindow().getDecorView();
        // Entry ids and target classes are paired by index, so the two arrays must keep the same
        // length and order. nextStarted reads the intent fired by each click in turn.
        int[] entries = {R.id.modify_password_btn, R.id.feed_back_btn, R.id.about_btn};
        Class<?>[] screens = {PasswordModifyActivity.class, FeedBackActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(root, entries[i]);
            assertEquals(screens[i].getName(), nextStarted(setting).getComponent().getClassName());
        }
        AboutActivity about = launch(AboutActivity.class);
        PackageInfo info = about.getPackageManager().getPackageInfo(about.getPackageName(), 0);
        // The label is rebuilt from PackageInfo. For example, versionName 1.2 with versionCode 3
        // must read "v1.2-3".
        assertEquals("v" + info.versionName + "-" + info.versionCode, text(about.getWindow().getDecorView(), R.id.version_txt));
    }

    @Test
    public void passwordChangeChecksInputThenChangesItOnStub() {
        // The real password is read back from the sign-in reply. The new password is derived from
        // it, so it always differs from the old one.
        LoginRsq.DataBean.UserBean me = signInNew("男").getUser();
        String newPassword = "n" + me.getPassword();
        PasswordModifyActivity modify = launch(PasswordModifyActivity.class);
        View root = modify.getWindow().getDecorView();
        // Each click adds one more field, walking the checks in the order the screen applies them:
        // old password, new password, confirmation, then whether the two new entries match.
        click(root, R.id.confirm_btn);
        assertEquals("请输入旧密码", toast());
        // The real password plus "0" fills the field but is wrong, so the later complete submit
        // reaches the stub and must be refused.
        type(modify, R.id.old_password_ed, me.getPassword() + "0");
        click(root, R.id.confirm_btn);
        assertEquals("请输入新密码", toast());
        type(modify, R.id.new_password_ed1, newPassword);
        click(root, R.id.confirm_btn);
        assertEquals("请输入确认新密码", toast());
        type(modify, R.id.new_password_ed2, newPassword + "0");
        click(root, R.id.confirm_btn);
        assertEquals("2次输入的密码不同", toast());
        type(modify, R.id.new_password_ed2, newPassword);
        click(root, R.id.confirm_btn);
        waitUntil(() -> "修改密码失败".equals(toast()));
        // After the refused change, the stub must still hold the original password.
        assertEquals(me.getPassword(), server.password(me.getUid()));

        type(modify, R.id.old_password_ed, me.getPassword());
        click(root, R.id.confirm_btn);
        waitUntil(() -> "修改密码成功".equals(toast()));
        assertEquals(newPassword, server.password(me.getUid()));
        // A successful change must also be stored in the "config" preferences and must close the
        // screen.
        assertEquals(newPassword, modify.getSharedPreferences("config", 0).getString("password", ""));
        assertTrue(modify.isFinishing());
    }

    @Test
    public void feedbackNeedsTextThenReachesStub() {
        int uid = signInNew("男").getUser().getUid();
        FeedBackActivity feedback = launch(FeedBackActivity.class);
        View root = feedback.getWindow().getDecorView();
        // A whitespace-only entry must be rejected with the same prompt as empty text.
        type(feedback, R.id.et_name, "  ");
        click(root, R.id.confirm_btn);
        assertEquals("请输入反馈内容", toast());
        type(feedback, R.id.et_name, "视频加载有点慢");
        click(root, R.id.confirm_btn);
        Dialog done = shownTip();
        assertEquals("提交反馈成功", text(done.getWindow().getDecorView(), R.id.msg_textview));
        // a new account holds no diamonds, so only the free tipoff path can have answered success
        assertEquals(0, server.diamonds(uid));
        // Tapping OK on the success tip is what finishes the feedback screen.
        click(done.getWindow().getDecorView(), R.id.ok_button);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void logoutEndsImClearsTokensAndReturnsToLogin() {
        signInNew("男");
        MainActivity main = launch(MainActivity.class);
        // Waiting for a non-empty IM token proves the IM session was set up first. That way, the
        // empty token and the NOT_CONNECTED result checked later can only come from the logout.
        waitUntil(() -> !PrefsHelper.getImToken(main).isEmpty());
        // The session key is captured before logout so the stub can be asked about it afterwards.
        String sessionKey = UserSession.getInstance().getSessionKey();
        SettingActivity setting = launch(SettingActivity.class);
        click(setting.getWindow().getDecorView(), R.id.logout_btn);
        Dialog ask = shownTip();
        assertEquals("是否退出当前账号？", text(ask.getWindow().getDecorView(), R.id.msg_textview));
        click(ask.getWindow().getDecorView(), R.id.ok_button2);

        Intent next = nextStarted(setting);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The flag is tested with a bitmask, so other flags on the intent do not affect the check.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(setting.isFinishing());
        assertEquals("", PrefsHelper.getImToken(setting));
        assertEquals(RongIMClient.ErrorCode.NOT_CONNECTED, sendIm());
        // Polls until the stub returns no data for the old session key, showing that logout ended
        // the session on the server side too.
        waitUntil(() -> stubData("/user/account.do", "token", sessionKey) == null);
    }

    private static Dialog shownTip() {
        // Both the dialog type and isShowing are checked, so an older dismissed dialog or a dialog
        // of another type does not satisfy the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sends a private text to a fixed target id and records only the error code. It returns null
     * if onError has not run by the time sendMessage returns, because the reference is read
     * immediately.
     */
    private static RongIMClient.ErrorCode sendIm() {
        AtomicReference<RongIMClient.ErrorCode> error = new AtomicReference<>();
        Message message = Message.obtain("581001", Conversation.ConversationType.PRIVATE, TextMessage.obtain("hi"));
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                error.set(errorCode);
            }
        });
        return error.get();
    }

    /**
     * Rethrows serverData's IOException as UncheckedIOException, so the calling lambda need not
     * handle a checked exception.
     */
    private static Object stubData(String path, String... form) {
        try {
            return serverData(path, form);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
