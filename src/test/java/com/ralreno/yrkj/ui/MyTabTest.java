/*
 * Tests the my tab of the main screen against the stub server. It covers account figures, VIP
 * gating of the who-saw-me page, the paid broadcast, avatar pick, crop and upload, and the entries
 * that open other screens. openMyTab launches main, switches to the tab and returns the MyFragment
 * view. It keeps main in a field, so nextScreen and the photo helpers read started activities from
 * it. Stub data is set before signing in or before the tab is shown again, and checks wait for the
 * fetched values to appear.
 */
package com.ralreno.yrkj.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.MainActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiUrls;
import com.ralreno.yrkj.data.AppConfig;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.dialog.InputDialog;
import com.ralreno.yrkj.dialog.TipDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTabTest extends AppTestSupport {

    private MainActivity main;

    private View openMyTab() {
        main = launch(MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.my_tab);
        // Drops activities started while main launched, so later checks see only those started by
        // clicks.
        shadowOf(main).clearNextStartedActivities();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) return f.getView();
        }
        throw new AssertionError("no my tab");
    }

    private String nextScreen() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Null when nothing has been started since the last read.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void accountShowsDiamondsVipExpiryAndVisitBadge() {
        int uid = newAccount("男").getUser().getUid();
        // Thirty days ahead in milliseconds.
        long expire = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        server.addDiamonds(uid, 37);
        server.makeVip(uid, expire);
        visitedBy(uid, 2);
        signIn(uid, server.password(uid));
        View my = openMyTab();
        // Both figures are waited for together because they arrive from the stub after the tab
        // opens.
        waitUntil(() -> text(my, R.id.diamond_tv).equals("" + server.diamonds(uid)) && text(my, R.id.see_count_tv).equals("2"));
        // The expiry shows as a yyyy-MM-dd local date followed by a fixed suffix.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(expire)) + "到期", text(my, R.id.vip_exp_time));
        assertEquals(View.VISIBLE, my.findViewById(R.id.vip_exp_time).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.see_count_tv).getVisibility());
        assertEquals(server.user(uid).get("nick"), text(my, R.id.name_tv));
        assertEquals("" + uid, text(my, R.id.id_tv));
    }

    @Test
    public void whoSawMeNeedsVipThenOpensAndClearsBadge() {
        int uid = signInNew("男").getUser().getUid();
        View my = openMyTab();
        assertEquals(View.GONE, my.findViewById(R.id.vip_exp_time).getVisibility());
        click(my, R.id.who_see_btn);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("只有会员才能使用该功能", text(gate.getWindow().getDecorView(), R.id.title_view));
        // For a non-VIP the gate dialog opens instead of the page. Its OK button goes to the VIP
        // payment page.
        assertNull(nextScreen());
        click(gate.getWindow().getDecorView(), R.id.ok_button2);
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(ApiUrls.vipPayListUrl, pay.getStringExtra("rawUrl"));

        // Making the account VIP on the stub takes effect only after leaving the tab and
        // returning, which makes it fetch again.
        server.makeVip(uid, System.currentTimeMillis() + 3600_000);
        visitedBy(uid, 1);
        click(main.getWindow().getDecorView(), R.id.square_tab);
        click(main.getWindow().getDecorView(), R.id.my_tab);
        waitUntil(() -> UserSession.getInstance().isVip() && text(my, R.id.see_count_tv).equals("1"));
        assertEquals(View.VISIBLE, my.findViewById(R.id.vip_exp_time).getVisibility());
        click(my, R.id.who_see_btn);
        assertEquals(WhoSeeMeActivity.class.getName(), nextScreen());
        // Opening the page must hide the visit badge.
        assertEquals(View.GONE, my.findViewById(R.id.see_count_tv).getVisibility());
    }

    @Test
    public void broadcastNeedsDiamondsAndCostsThemOnTheStub() {
        splash();
        int cost = AppConfig.broadcastCost;
        int uid = newAccount("男").getUser().getUid();
        // The balance is topped up to exactly one broadcast's cost, so a successful broadcast
        // leaves zero.
        server.addDiamonds(uid, cost);
        signIn(uid, server.password(uid));
        View my = openMyTab();
        assertTrue(text(my, R.id.broadcast_tv).contains("消耗" + cost + "颗钻石"));
        waitUntil(() -> text(my, R.id.diamond_tv).equals("" + cost));

        click(my, R.id.broadcast_btn);
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof InputDialog);
        View box = input.getWindow().getDecorView();
        // Pressing OK with empty input gives a toast and charges nothing.
        click(box, R.id.ok);
        assertEquals("请输入内容", toast());
        assertEquals(cost, server.diamonds(uid));
        type(input, "美女们出来聊天");
        click(box, R.id.ok);
        // After the success dialog both the stub balance and the tab's display must read zero.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals(0, server.diamonds(uid));
        assertEquals("0", text(my, R.id.diamond_tv));

        // With no diamonds, a second attempt raises the recharge dialog, which leads to the
        // diamond payment page and charges nothing.
        click(my, R.id.broadcast_btn);
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertEquals("您的钻石用完啦！", text(recharge.getWindow().getDecorView(), R.id.title_view));
        click(recharge.getWindow().getDecorView(), R.id.ok_button2);
        assertEquals(ApiUrls.diamondPayListUrl, shadowOf(main).getNextStartedActivity().getStringExtra("rawUrl"));
        assertEquals(0, server.diamonds(uid));
    }

    private static void type(Dialog dialog, String value) {
        ((android.widget.EditText) dialog.findViewById(R.id.et_name)).setText(value);
    }

    /**
     * Taps the avatar, picks gallery or camera in the chooser dialog, and returns the Intent
     * started for a result.
     */
    private Intent pickPhoto(View my, int button) {
        click(my, R.id.avatar_icon);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private Intent cropOfPicked(View my) {
        // A gallery result with a media uri must lead straight to a crop request.
        shadowOf(main).receiveResult(pickPhoto(my, R.id.btn_pick_photo), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        return crop;
    }

    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        int uid = signInNew("男").getUser().getUid();
        View my = openMyTab();
        ShadowActivity shadow = shadowOf(main);
        Intent pick = pickPhoto(my, R.id.btn_pick_photo);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Cancelling the pick must not start a crop.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());

        Intent crop = cropOfPicked(my);
        // The test writes known bytes to the crop's output file, as a crop would, before reporting
        // success.
        File out = new File(((Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(out.getParentFile().isDirectory());
        byte[] picture = ("avatar of " + uid).getBytes();
        Files.write(out.toPath(), picture);
        shadow.receiveResult(crop, Activity.RESULT_OK, null);

        // Waits until the stub holds a non-empty head picture url that matches the session's.
        waitUntil(() -> !((String) server.user(uid).get("headPic")).isEmpty()
                && server.user(uid).get("headPic").equals(UserSession.getInstance().getHeadPic()));
        // The uploaded file must match the written bytes exactly.
        try (InputStream in = new URL((String) server.user(uid).get("headPic")).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }

        // Cancelling the camera starts nothing, and cancelling a crop must leave no dialog
        // showing.
        shadow.receiveResult(pickPhoto(my, R.id.btn_take_photo), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());
        shadow.receiveResult(cropOfPicked(my), Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pagesAndEntriesOpen() {
        int uid = signInNew("男").getUser().getUid();
        View my = openMyTab();
        // Each entry must start its screen. The detail and photo screens get the signed-in uid.
        click(my, R.id.vip_btn);
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(ApiUrls.vipPayListUrl, vip.getStringExtra("rawUrl"));
        click(my, R.id.pay_jewel_btn);
        assertEquals(ApiUrls.diamondPayListUrl, shadowOf(main).getNextStartedActivity().getStringExtra("rawUrl"));
        click(my, R.id.my_msg_btn);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(uid, detail.getIntExtra("uid", 0));
        click(my, R.id.my_pic_btn);
        Intent photos = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoListActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(uid, photos.getIntExtra("uid", 0));
        click(my, R.id.my_follow_btn);
        assertEquals(MyFollowActivity.class.getName(), nextScreen());
        click(my, R.id.setting_btn);
        assertEquals(SettingActivity.class.getName(), nextScreen());
        click(my, R.id.phone_btn);
        assertEquals(BindPhoneActivity.class.getName(), nextScreen());
    }
}
