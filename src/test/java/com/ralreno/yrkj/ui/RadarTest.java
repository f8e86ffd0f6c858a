/*
 * Exercises the radar screen, whose 16-cell grid holds scan results, with uid 0 marking an empty
 * cell. After a scan the again button shows and the sweep line hides. The filled cells must hold
 * distinct users of the other sex, at most eight. Pressing again clears the grid before
 * rescanning, an empty result keeps a poll queued on delayHandler only while the activity lives,
 * and a failed scan toasts and leaves the grid empty. Tapping a filled cell opens UserPageActivity
 * for that uid, while an empty cell opens nothing.
 */
package com.ralreno.yrkj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.RadarRsq;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RadarTest extends AppTestSupport {

    /** The uid placed in each of the grid's cells (0 = empty). */
    private static List<Integer> cells(GridView grid) {
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            cells.add(((RadarRsq.DataBean) grid.getItemAtPosition(i)).getUid());
        }
        return cells;
    }

    private static List<Integer> placed(GridView grid) {
        List<Integer> placed = new ArrayList<>(cells(grid));
        // Removing the zeros leaves only the placed uids, in grid order.
        placed.removeIf(uid -> uid == 0);
        return placed;
    }

    private static void assertScan(GridView grid, String mySex) {
        // At most eight cells fill, and fewer when the stub has fewer users of the other sex. For
        // example, with 5 such users, 5 cells are filled and 11 stay 0.
        long otherSex = stubUsers().stream().filter(u -> !mySex.equals(u.get("sex"))).count();
        List<Integer> placed = placed(grid);
        assertEquals(16, grid.getCount());
        assertEquals(Math.min(8, otherSex), placed.size());
        // Equal sizes for the list and its set mean no user was placed twice.
        assertEquals(placed.size(), new HashSet<>(placed).size());
        for (int uid : placed) {
            assertNotEquals(mySex, server.user(uid).get("sex"));
        }
    }

    @Test
    public void scanPlacesUsersAgainRescansAndTapOpensUserPage() {
        signInNew("男");
        RadarActivity radar = launch(RadarActivity.class);
        GridView grid = radar.findViewById(R.id.grid_view);
        View again = radar.findViewById(R.id.again_btn);
        waitUntil(() -> again.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, radar.findViewById(R.id.radar_line).getVisibility());
        assertScan(grid, "男");

        click(radar.getWindow().getDecorView(), R.id.again_btn);
        // Pressing again hides the button and empties every cell before the new scan answers.
        assertEquals(View.GONE, again.getVisibility());
        assertEquals(new ArrayList<>(), placed(grid));
        // Advancing the main looper 8 seconds runs the delayed steps the scan posts, so the new
        // results can be placed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        waitUntil(() -> again.getVisibility() == View.VISIBLE);
        assertScan(grid, "男");

        // Idling lays the grid out, so getChildAt returns cell views that match adapter positions.
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> cells = cells(grid);
        int empty = cells.indexOf(0);
        grid.getChildAt(empty).findViewById(R.id.avatar_icon).performClick();
        assertNull(shadowOf(radar).getNextStartedActivity());
        int full = cells.indexOf(placed(grid).get(0));
        grid.getChildAt(full).findViewById(R.id.avatar_icon).performClick();
        Intent page = nextStarted(radar);
        assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals((int) cells.get(full), page.getIntExtra("uid", 0));

        ImageView avatar = grid.getChildAt(full).findViewById(R.id.avatar_icon);
        avatar.setImageDrawable(new ColorDrawable(Color.RED));   // the last user's picture
        // Rebinding the filled cell's view for an empty position must reset its avatar to the
        // default image. A reused view therefore never keeps the previous user's picture.
        grid.getAdapter().getView(empty, grid.getChildAt(full), grid);
        assertEquals(R.mipmap.avatar_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyScanPollsOnlyWhileTheScreenLives() throws IOException {
        signInNew("男");
        withServerReply("{\"status\":\"success\",\"data\":[]}", () -> {
            ActivityController<RadarActivity> radar = Robolectric.buildActivity(RadarActivity.class).setup();
            waitUntil(() -> radar.get().findViewById(R.id.again_btn).getVisibility() == View.VISIBLE);
            // An empty data list must leave a poll message queued while the screen is alive.
            assertTrue(radar.get().delayHandler.hasMessages(0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            // After destroy, one real second passes so any answer still in flight arrives; that
            // answer must not queue another poll.
            radar.pause().stop().destroy();
            long answered = System.currentTimeMillis() + 1000;
            waitUntil(() -> System.currentTimeMillis() > answered);
            assertFalse(radar.get().delayHandler.hasMessages(0));
        });
    }

    @Test
    public void failedScanToastsAndOffersAgain() {
        signInNew("女");
        // An invalid session key makes the stub reject the scan request.
        UserSession.getInstance().setSessionKey("expired");
        RadarActivity radar = launch(RadarActivity.class);
        View again = radar.findViewById(R.id.again_btn);
        waitUntil(() -> again.getVisibility() == View.VISIBLE);
        assertEquals("没有扫描到相关用户", toast());
        assertEquals(new ArrayList<>(), placed(radar.findViewById(R.id.grid_view)));
    }
}
