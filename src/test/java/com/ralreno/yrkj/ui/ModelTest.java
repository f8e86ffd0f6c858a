/*
 * Tests the video grids reached from the main screen and the player they open. The model and av
 * entries start the same activity, told apart by a type extra. Each grid pages in steps of PAGE
 * through a swipe layout, and tapping a cover starts the player with that clip's url and a type.
 * The player tests advance the main looper's clock. A non-VIP must be stopped with a VIP prompt
 * when the free period ends, while a VIP keeps playing and the clip restarts on completion.
 */
package com.ralreno.yrkj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.MainActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.data.AppConfig;
import com.ralreno.yrkj.dialog.TipDialog;
import com.ralreno.yrkj.rsq.LoginRsq;
import com.ralreno.yrkj.rsq.ModelRsq;
import com.ralreno.yrkj.view.MediaVideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModelTest extends AppTestSupport {
    private static final int PAGE = 10;   // the stub's page size

    private static List<String> urls(GridView grid) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            urls.add(((ModelRsq.DataBean.ListBean) grid.getItemAtPosition(i)).getUrl());
        }
        return urls;
    }

    /**
     * Waits until neither spinner is active, so one call covers both refresh and load-more.
     */
    private static void await(SwipeToLoadLayout swipe) {
        waitUntil(() -> !swipe.isRefreshing() && !swipe.isLoadingMore());
    }

    /** Opens the entry of the main screen, checks the Intent's extras and the title, and waits for page one. */
    private static ModelActivity open(MainActivity main, int entry, String type, String title) {
        click(main.getWindow().getDecorView(), entry);
        Intent intent = nextStarted(main);
        // The type extra is what separates the model list from the av list.
        assertEquals(type, intent.getStringExtra(ModelActivity.typeKey));
        ModelActivity models = launch(ModelActivity.class, intent);
        assertEquals(title, text(models.getWindow().getDecorView(), R.id.title_text));
        await(models.findViewById(R.id.swipeToLoadLayout));
        return models;
    }

    private static void sleepLooper(long millis) {
        // Advances the looper clock and runs the tasks that fall due, so timed callbacks fire
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void modelAndAvGridsPageByTypeAndTapOpensPlayer() {
        splash();
        MainActivity main = enterMain(newAccount("男"));
        ModelActivity models = open(main, R.id.model_btn, "model", "模特视频");
        GridView grid = models.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = models.findViewById(R.id.swipeToLoadLayout);
        List<String> first = urls(grid);
        // Page one is exactly one stub page.
        assertEquals(PAGE, first.size());

        swipe.setLoadingMore(true);
        await(swipe);
        List<String> all = urls(grid);
        assertTrue(all.size() > PAGE);
        // Load-more must append and keep page one as the prefix, with no url repeated.
        assertEquals(first, all.subList(0, PAGE));
        assertEquals(all.size(), all.stream().distinct().count());
        // A further load-more past the end must leave the list unchanged. A refresh then drops
        // back to page one.
        swipe.setLoadingMore(true);
        await(swipe);
        assertEquals(all, urls(grid));
        swipe.setRefreshing(true);
        await(swipe);
        assertEquals(first, urls(grid));

        // Idles so the grid has laid out children before child 3 is read.
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(3).findViewById(R.id.cover_icon).performClick();
        Intent play = nextStarted(models);
        assertEquals(ModelPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(first.get(3), play.getStringExtra("videoPath"));
        // The model grid passes type 4 to the player.
        assertEquals(4, play.getIntExtra("type", 0));

        ModelActivity av = open(main, R.id.av_btn, "av", "精彩视频");
        List<String> avUrls = urls(av.findViewById(R.id.swipe_target));
        assertFalse(avUrls.isEmpty());
        // The av grid must be non-empty and share no url with the model grid.
        assertTrue(Collections.disjoint(all, avUrls));
    }

    @Test
    public void playerPlaysAndNonVipGetsVipPromptAfterTimeout() {
        signInNew("男");
        ModelPlayerActivity player = launch(ModelPlayerActivity.class, new Intent(app(), ModelPlayerActivity.class)
                .putExtra("type", 7).putExtra("videoPath", AppConfig.baseUrl + "/video/a.mp4"));
        PLVideoTextureView video = player.findViewById(R.id.VideoView);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());
        // 100 ms before the free period ends no prompt is shown. The next 200 ms crosses it by 100
        // ms.
        sleepLooper(AppConfig.freeWatchMillis - 100);
        assertFalse(ShadowDialog.getLatestDialog() instanceof TipDialog);

        sleepLooper(200);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof TipDialog && prompt.isShowing());
        assertEquals("VIP会员无限制观看视频", text(prompt.getWindow().getDecorView(), R.id.msg_textview));
        assertFalse(video.isPlaying());
        prompt.findViewById(R.id.ok_button2).performClick();
        Intent pay = nextStarted(player);
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        // The player's type 7 is passed on to the payment page as from, and the player finishes
        // itself.
        assertEquals(7, pay.getIntExtra("from", 0));
        assertTrue(player.isFinishing());
    }

    @Test
    public void vipWatchesWithoutPromptAndVideoRepeats() {
        LoginRsq.DataBean vip = newAccount("男");
        server.makeVip(vip.getUser().getUid(), System.currentTimeMillis() + 86400000L);
        signIn(vip.getUser().getUid(), vip.getUser().getPassword());
        ModelPlayerActivity player = launch(ModelPlayerActivity.class, new Intent(app(), ModelPlayerActivity.class)
                .putExtra("type", 4).putExtra("videoPath", AppConfig.baseUrl + "/video/b.mp4"));
        PLVideoTextureView video = player.findViewById(R.id.VideoView);
        // A VIP at twice the free period has no prompt and is still playing.
        sleepLooper(AppConfig.freeWatchMillis * 2L);
        assertFalse(ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertTrue(video.isPlaying());
        // Completion stops playback, and after an idle it is playing again, so the clip repeats.
        video.completePlayback();
        assertFalse(video.isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());

        ((MediaVideoView) player.findViewById(R.id.media_video)).startPlay("");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most five tasks are run, so a start that keeps queuing work cannot hang the test. The
        // idle check then shows nothing is left pending after the toast.
        for (int i = 0; i < 5 && !looper.isIdle(); i++) looper.runOneTask();
        assertEquals("Invalid URL !", toast());
        assertTrue(looper.isIdle());
    }

    private static android.content.Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
