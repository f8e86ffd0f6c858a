/*
 * Tests the other-user page: its header, a photo grid capped at four cells, the video tile, the
 * load-error state, following through the more-menu popup, reporting, greeting over Rong IM, and
 * the gift count that opens the received-gift list. openPage launches with a uid extra and treats
 * the progress bar turning GONE as the end of loading. moreMenu opens the popup and returns its
 * content view. stubVideos, giftList and give call ApiService directly and block with waitUntil,
 * so tests can read or prepare stub state without going through the UI.
 */
package com.ralreno.yrkj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.GifRsq;
import com.ralreno.yrkj.rsq.LoginRsq;
import com.ralreno.yrkj.rsq.SendGifRsq;
import com.ralreno.yrkj.rsq.UserDetailRsq;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class UserPageTest extends AppTestSupport {

    public static UserPageActivity openPage(int uid) {
        UserPageActivity page = launch(UserPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class).putExtra("uid", uid));
        // The progress bar hides after a failed load as well, so this wait alone does not prove
        // the data arrived.
        waitUntil(() -> page.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return page;
    }

    public static View moreMenu(UserPageActivity page) {
        click(page.getWindow().getDecorView(), R.id.more_btn);
        // Returns the application's latest popup, so it must follow the click that shows one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static String nick(int uid) {
        return (String) server.user(uid).get("nick");
    }

    private static View root(UserPageActivity page) {
        return page.getWindow().getDecorView();
    }

    private static List<UserDetailRsq.DataBean.VideoListBean> stubVideos(int uid) {
        AtomicReference<UserDetailRsq> got = new AtomicReference<>();
        // Uses the signed-in session key. A failure throws from inside the callback instead of
        // setting got.
        ApiService.getUserDetail(RuntimeEnvironment.getApplication(), UserSession.getInstance().getSessionKey(), uid,
                new Listeners.UserDetailRsqListener() {
                    public void onSuccess(UserDetailRsq rsq) { got.set(rsq); }
                    public void onFailure(String msg) { throw new AssertionError(msg); }
                });
        waitUntil(() -> got.get() != null);
        return got.get().getData().getVideoList();
    }

    @Test
    public void detailShowsNickAtMostFourPhotosAndTheVideoTile() throws IOException {
        LoginRsq.DataBean host = newAccount("女");
        int hostUid = host.getUser().getUid();
        // The host gets five photos, one more than the grid shows, so the cap and the full count
        // can both be checked.
        PhotoListTest.addPhotos(host.getToken(), 5);
        signInNew("男");
        UserPageActivity page = openPage(hostUid);
        assertEquals(nick(hostUid), text(root(page), R.id.title_text));
        GridView photos = page.findViewById(R.id.pic_grid_view);
        assertEquals(4, photos.getAdapter().getCount());
        // The grid holds 4 cells while the label still counts all 5 photos.
        assertEquals("生活照片\n5", text(root(page), R.id.pic_tv));
        // The host has no videos, so the video tile stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.new_video_layer).getVisibility());
        // Passes a null view with position 2 and id 2. The album that opens belongs to the host's
        // uid, not to the tapped photo.
        photos.performItemClick(null, 2, 2);
        Intent album = nextStarted(page);
        assertEquals(PhotoListActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(hostUid, album.getIntExtra("uid", 0));

        // The videos are fetched straight from the stub, so the tile can be compared with the
        // first video's content, url and id.
        List<UserDetailRsq.DataBean.VideoListBean> videos = stubVideos(581001);
        UserPageActivity withVideos = openPage(581001);
        assertEquals("视频\n" + videos.size(), text(root(withVideos), R.id.video_tv));
        assertEquals(videos.get(0).getContent(), text(root(withVideos), R.id.video_desc));
        click(root(withVideos), R.id.new_video_layer);
        Intent play = nextStarted(withVideos);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(videos.get(0).getUrl(), play.getStringExtra("url"));
        assertEquals(videos.get(0).getVideoId(), play.getIntExtra("videoId", 0));
        assertEquals(581001, play.getIntExtra("recuid", 0));

        // The forced reply has a null photoList and a user object carrying only the uid. The page
        // must still load and show the no-photo tip.
        withServerReply("{\"status\":\"success\",\"data\":{\"photoList\":null,\"user\":{\"uid\":" + hostUid + "}}}", () ->
                assertEquals(View.VISIBLE, openPage(hostUid).findViewById(R.id.no_pic_tip).getVisibility()));
    }

    @Test
    public void missingUidShowsLoadErrorAndHidesActions() {
        signInNew("男");
        // No uid extra is given, so the load must fail with a toast and hide the item layer and
        // every action button.
        UserPageActivity page = launch(UserPageActivity.class);
        waitUntil(() -> page.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertTrue(ShadowToast.showedToast("获取数据失败"));
        for (int id : new int[]{R.id.item_layer, R.id.more_btn, R.id.sayhi_btn, R.id.say_layer}) {
            assertEquals(View.GONE, page.findViewById(id).getVisibility());
        }
    }

    @Test
    public void followTogglesTheStubFollowList() {
        int host = newAccount("女").getUser().getUid();
        int me = signInNew("男").getUser().getUid();
        UserPageActivity page = openPage(host);
        assertEquals("关注", text(root(page), R.id.follow_btn));
        // The same popup view is kept and clicked again later, even after another page has been
        // opened.
        View menu = moreMenu(page);
        assertEquals("关注", text(menu, R.id.follow_btn));
        click(menu, R.id.follow_btn);
        waitUntil(() -> text(menu, R.id.follow_btn).equals("取消关注"));
        assertEquals("关注成功", toast());
        // Following must leave exactly the host in the stub's follow list, and a freshly opened
        // page must show the unfollow label.
        assertEquals(List.of(host), server.user(me).get("follows"));
        assertEquals("取消关注", text(root(openPage(host)), R.id.follow_btn));

        click(menu, R.id.follow_btn);
        waitUntil(() -> text(menu, R.id.follow_btn).equals("关注"));
        assertEquals("取消关注成功", toast());
        // A second click unfollows, emptying the list again.
        assertEquals(List.of(), server.user(me).get("follows"));
    }

    @Test
    public void reportNeedsTextThenReachesTheStub() {
        int host = newAccount("女").getUser().getUid();
        int me = signInNew("男").getUser().getUid();
        UserPageActivity page = openPage(host);
        click(moreMenu(page), R.id.report_btn);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.report_submit_btn);
        assertEquals("请输入举报内容", toast());
        // An empty report is refused before it reaches the stub, so nothing is recorded.
        assertEquals(List.of(), server.tipoffs(me));

        click(moreMenu(page), R.id.report_btn);
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.report_content_et)).setText("发广告");
        click(report.getWindow().getDecorView(), R.id.report_submit_btn);
        waitUntil(() -> "举报成功".equals(toast()));
        // The stub stores reports as uid, colon, text. For example, host 123 with the typed text
        // gives "123:" followed by that text.
        assertEquals(List.of(host + ":发广告"), server.tipoffs(me));
    }

    @Test
    public void sayHiIsSentOnceWithTheGreetingInTheIm() {
        int host = newAccount("女").getUser().getUid();
        LoginRsq.DataBean me = startAsNew("男");
        // On one's own page the greeting button starts disabled.
        View sayHi = openPage(me.getUser().getUid()).findViewById(R.id.sayhi_btn);
        assertFalse(sayHi.isEnabled());

        UserPageActivity page = openPage(host);
        View button = page.findViewById(R.id.sayhi_btn);
        assertTrue(button.isEnabled());
        button.performClick();
        // The button disables itself once the greeting is sent, so it can only be sent once.
        waitUntil(() -> !button.isEnabled());
        assertEquals("已打招呼", text(root(page), R.id.sayhi_btn));
        List<Message> greeting = RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "" + host);
        // Exactly one message must sit in the private conversation with the host. Its sender is
        // the signed-in user, and its text contains that user's nick.
        assertEquals(1, greeting.size());
        assertEquals("" + me.getUser().getUid(), greeting.get(0).getSenderUserId());
        assertTrue(greeting.get(0).getContent().getContent().contains(nick(me.getUser().getUid())));
        // The host's IM user info must carry the stub's nick.
        assertEquals(nick(host), RongIM.getInstance().getUserInfo("" + host).getName());
        // A freshly opened page keeps the button disabled, so the sent state outlasts the
        // activity.
        assertFalse(openPage(host).findViewById(R.id.sayhi_btn).isEnabled());
    }

    @Test
    public void giftCountOpensTheReceivedGiftList() {
        int host = newAccount("女").getUser().getUid();
        LoginRsq.DataBean giver = newAccount("男");
        signInNew("男");
        UserPageActivity page = openPage(host);
        click(root(page), R.id.gif_tv);
        // With no gifts received, tapping the count opens nothing.
        assertNull(shadowOf(page).getNextStartedActivity());

        List<GifRsq.DataBean.GiftListBean> gifts = giftList();
        // The giver gets exactly enough diamonds for both gifts. For example, prices 10 and 20
        // give 10×3 + 20×2 = 70.
        server.addDiamonds(giver.getUser().getUid(), gifts.get(0).getPrice() * 3 + gifts.get(1).getPrice() * 2);
        give(giver.getToken(), host, gifts.get(0), 3);
        give(giver.getToken(), host, gifts.get(1), 2);

        UserPageActivity withGifts = openPage(host);
        // The count shows 2, the number of distinct gifts, not the 5 items given.
        waitUntil(() -> text(root(withGifts), R.id.gif_tv).equals("收到礼物\n2"));
        page = withGifts;
        click(root(page), R.id.gif_tv);
        // The intent is only recorded by Robolectric, so the gift list is launched from it by
        // hand.
        GifListActivity list = launch(GifListActivity.class, nextStarted(page));
        assertEquals(nick(host) + "的礼物列表", text(list.getWindow().getDecorView(), R.id.title_text));
        GridView grid = list.findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(gifts.get(i).getName(), text(cell, R.id.name_tv));
            // Cells follow the order the gifts were given: the first gift with x3, then the second
            // with x2.
            assertEquals("x" + (3 - i), text(cell, R.id.count_tv));
        }
    }

    private static List<GifRsq.DataBean.GiftListBean> giftList() {
        AtomicReference<GifRsq> got = new AtomicReference<>();
        // Reads the gift catalog with the signed-in session key. A failure throws from inside the
        // callback.
        ApiService.getGif(RuntimeEnvironment.getApplication(), UserSession.getInstance().getSessionKey(), new Listeners.GifRsqListener() {
            public void onSuccess(GifRsq rsq) { got.set(rsq); }
            public void onFailure(String msg) { throw new AssertionError(msg); }
        });
        waitUntil(() -> got.get() != null);
        return got.get().getData().getGiftList();
    }

    private static void give(String token, int to, GifRsq.DataBean.GiftListBean gift, int count) {
        AtomicReference<String> done = new AtomicReference<>();
        // Sends with the given token rather than the session's, so the giver need not be signed
        // in. A failure stores the stub's message, which then appears in the assertion.
        ApiService.sendGif(RuntimeEnvironment.getApplication(), token, count, gift.getGiftId(), to, new Listeners.SendGifRsqListener() {
            public void onSuccess(SendGifRsq rsq) { done.set("ok"); }
            public void onFailure(String msg) { done.set(msg); }
        });
        waitUntil(() -> done.get() != null);
        assertEquals("ok", done.get());
    }
}
