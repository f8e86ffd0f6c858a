/*
 * Drives the owner's video flow against the test server. The owner's video list is reached from
 * the video count on the user page. A tap on a grid cover gives the Intent that launches the
 * player, and each test launches it to check the diamond charge, comments, the paywall dialog, the
 * VIP bypass and the admin ban. Each test first signs in a fresh or known account, because the
 * charge and the forbid button depend on who is signed in. Results that load later are awaited
 * with waitUntil before views or server counters are read.
 */
package com.ralreno.yrkj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.dialog.TipDialog;
import com.ralreno.yrkj.view.CommonVideoView;
import com.ralreno.yrkj.view.MyVideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class VideoPlayTest extends AppTestSupport {
    /**
     * Every test opens this user's page and video list. The first test asserts the list is not
     * empty, and the admin test taps the last cell by index.
     */
    private static final int OWNER = 581001;

    /** The owner's video list, opened from the video count of the user page. */
    private static UserVideoListActivity videoList() {
        UserPageActivity page = UserPageTest.openPage(OWNER);
        click(page.getWindow().getDecorView(), R.id.video_tv);
        // The list is launched from the Intent the page really started, so it gets the extras the
        // page put in rather than ones the test builds.
        return launch(UserVideoListActivity.class, nextStarted(page));
    }

    /**
     * Builds cell i straight from the adapter with no convertView instead of using the grid's
     * laid-out children, so any index works without scrolling; the cover tap is what starts the
     * player, and its url and recuid extras are read later.
     */
    private static Intent tapVideo(UserVideoListActivity list, int i) {
        GridView grid = list.findViewById(R.id.video_grid_view);
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.cover_icon).performClick();
        return nextStarted(list);
    }

    /**
     * Returns the URI handed to the shadow of the player's video view; null means playback never
     * started, which the paywall test relies on.
     */
    private static String playing(Activity player) {
        return shadowOf((MyVideoView) player.findViewById(R.id.videoView)).getVideoURIString();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void listOpensPlayerThatTakesOneDiamondAndComments() throws Exception {
        int me = signInNew("男").getUser().getUid();
        // Exactly one diamond, so the balance of 0 checked after the player loads shows that one
        // play costs one diamond.
        server.addDiamonds(me, 1);
        UserVideoListActivity list = videoList();
        assertEquals(UserPageTest.nick(OWNER) + "的视频", text(root(list), R.id.title_text));
        int videos = ((GridView) list.findViewById(R.id.video_grid_view)).getAdapter().getCount();
        assertTrue(videos > 0);
        Intent open = tapVideo(list, 0);
        assertEquals(OWNER, open.getIntExtra("recuid", 0));

        VideoPlayActivity player = launch(VideoPlayActivity.class, open);
        // The title changing to the owner's nick marks the player as loaded, so the URL and
        // balance checks below see the settled state.
        waitUntil(() -> text(root(player), R.id.title_text).equals(UserPageTest.nick(OWNER)));
        assertEquals(open.getStringExtra("url"), playing(player));
        assertEquals(0, server.diamonds(me));
        // A plain viewer gets no forbid button; the admin and owner checks in the last test expect
        // VISIBLE.
        assertEquals(View.GONE, player.findViewById(R.id.forbid_btn).getVisibility());

        ListView comments = player.findViewById(R.id.swipe_target);
        // The count label stays empty until comments load, so waiting on it keeps before from
        // being read off an unloaded adapter.
        waitUntil(() -> !text(root(player), R.id.comment_tv).isEmpty());
        int before = comments.getAdapter().getCount();
        assertEquals("（" + before + "条评论）", text(root(player), R.id.comment_tv));
        // An empty box must not post anything; it only toasts a prompt.
        click(root(player), R.id.send_btn);
        assertEquals("请输入评论", toast());
        for (String said : new String[]{"真好看", "在哪拍的"}) {
            type(player, R.id.context_edit, said);
            click(root(player), R.id.send_btn);
            // expected is taken before the wait, so each send must add exactly one row; after both
            // sends the count is before + 2.
            int expected = comments.getAdapter().getCount() + 1;
            waitUntil(() -> comments.getAdapter().getCount() == expected);
        }
        assertEquals("提交评论成功", toast());
        assertEquals("", text(root(player), R.id.context_edit));
        assertEquals("（" + (before + 2) + "条评论）", text(root(player), R.id.comment_tv));
        // Row 0 holds the newest comment: the second text sent, shown under the signed-in user's
        // nick.
        View newest = comments.getAdapter().getView(0, null, comments);
        assertEquals("在哪拍的", text(newest, R.id.context_tv));
        assertEquals(UserPageTest.nick(me), text(newest, R.id.name_tv));
        ImageView head = newest.findViewById(R.id.head_icon);
        // Red marks the recycled row as stale; rebinding row 0 into it must replace this drawable.
        head.setImageDrawable(new ColorDrawable(Color.RED));   // the last user's picture
        comments.getAdapter().getView(0, newest, comments);
        // The rebound row must show avatar_default and not keep the red picture from the recycled
        // view.
        assertEquals(R.mipmap.avatar_default, shadowOf(head.getDrawable()).getCreatedFromResId());

        CommonVideoView video = player.findViewById(R.id.common_videoView);
        // Takes the listener the view registered, so the test can fire preparation by hand.
        MediaPlayer.OnPreparedListener prepared = shadowOf((MyVideoView) player.findViewById(R.id.videoView)).getOnPreparedListener();
        // ShadowMediaPlayer rejects a data source it has no media info for, so the URL gets a
        // 60000 ms duration and a preparation delay of 0 before setDataSource.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(open.getStringExtra("url")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(open.getStringExtra("url"));
        mp.prepare();
        // onPrepared is fired both before and after playVideo, so both call orders are covered.
        prepared.onPrepared(mp);
        video.playVideo(open.getStringExtra("url"));
        prepared.onPrepared(mp);
        video.pause();
        video.resume();
        // After preparation and a pause and resume, the loading spinner must stay hidden.
        assertEquals(View.GONE, player.findViewById(R.id.progressBar).getVisibility());
        ((ViewGroup) video.getParent()).removeView(video);
        // java.util.Timer threads are named Timer-N by default; the test waits after detaching the
        // video view until none is left, so no timer outlives this test.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-")));
    }

    @Test
    public void withoutDiamondsTheDialogShowsAndVipPlaysFree() {
        int me = signInNew("男").getUser().getUid();
        Intent open = tapVideo(videoList(), 0);

        VideoPlayActivity player = launch(VideoPlayActivity.class, open);
        // A new account has no diamonds, so the player shows a TipDialog and never sets a video
        // URI.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("您的钻石用完啦！", text(dialog, R.id.title_view));
        assertNull(playing(player));
        // The confirm button opens the recharge web page and finishes the player.
        click(dialog, R.id.ok_button2);
        Intent pay = nextStarted(player);
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("钻石充值", pay.getStringExtra("title"));
        assertTrue(player.isFinishing());

        // Keeps the first dialog so the wait below can tell when the second launch has shown its
        // own.
        Dialog first = ShadowDialog.getLatestDialog();
        VideoPlayActivity again = launch(VideoPlayActivity.class, open);
        waitUntil(() -> ShadowDialog.getLatestDialog() != first);
        // Cancelling finishes the player and starts nothing.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.cancel_button);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());

        // VIP valid for 3600_000 ms, one hour from now; the balance must still be 1 after
        // playback, so a VIP is not charged.
        server.makeVip(me, System.currentTimeMillis() + 3600_000L);
        server.addDiamonds(me, 1);
        VideoPlayActivity vip = launch(VideoPlayActivity.class, open);
        waitUntil(() -> playing(vip) != null);
        assertEquals(open.getStringExtra("url"), playing(vip));
        assertEquals(1, server.diamonds(me));
    }

    @Test
    public void adminForbidsAVideoAndItLeavesTheList() {
        // Signs in account 581000, which this test expects to see the forbid button.
        signIn(581000, server.password(581000));
        UserVideoListActivity list = videoList();
        int videos = ((GridView) list.findViewById(R.id.video_grid_view)).getAdapter().getCount();
        // Takes the last video so that, with several videos, the count on the user page drops by
        // one.
        Intent open = tapVideo(list, videos - 1);
        VideoPlayActivity player = launch(VideoPlayActivity.class, open);
        assertEquals(View.VISIBLE, player.findViewById(R.id.forbid_btn).getVisibility());
        click(root(player), R.id.forbid_btn);
        waitUntil(() -> ShadowToast.showedToast("禁用成功"));

        launch(VideoPlayActivity.class, open);
        // Reopening the banned video must fail to load it.
        waitUntil(() -> ShadowToast.showedToast("获取视频资源失败"));
        UserPageActivity page = UserPageTest.openPage(OWNER);
        // With one video the new-video strip is gone; otherwise the count drops by one, e.g. 3
        // videos then read 视频\n2.
        assertEquals(videos == 1 ? View.GONE : View.VISIBLE, page.findViewById(R.id.new_video_layer).getVisibility());
        if (videos > 1) assertEquals("视频\n" + (videos - 1), text(root(page), R.id.video_tv));

        // The owner also sees the forbid button on their own video.
        signIn(OWNER, server.password(OWNER));
        assertEquals(View.VISIBLE, launch(VideoPlayActivity.class, open).findViewById(R.id.forbid_btn).getVisibility());
        // An Intent with no extras names no video, so a tap on forbid must end in the failure
        // toast.
        VideoPlayActivity none = launch(VideoPlayActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class));
        click(root(none), R.id.forbid_btn);
        waitUntil(() -> ShadowToast.showedToast("禁用失败，请重新尝试"));
    }
}
