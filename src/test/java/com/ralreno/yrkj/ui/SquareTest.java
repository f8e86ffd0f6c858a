/*
 * Checks the fate grid on the main screen. A male account must see only female users, load-more
 * must append, pull-to-refresh must replace the list, tapping a cover must open that user's page,
 * and a failed refresh must leave the list untouched. The grid's items are FateRsq list beans, and
 * uids flattens them to user ids so whole pages can be compared in one assertion.
 */
package com.ralreno.yrkj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.MainActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.FateRsq;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SquareTest extends AppTestSupport {

    private static List<Integer> uids(GridView grid) {
        List<Integer> uids = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Every adapter item is read through getItemAtPosition, not just the visible children.
            // The cast fails if any item is of another type.
            uids.add(((FateRsq.DataBean.ListBean) grid.getItemAtPosition(i)).getUser().getUid());
        }
        return uids;
    }

    @Test
    public void fateGridShowsOtherSexRefreshReplacesLoadMoreAppendsTapOpensUserPage() throws Exception {
        MainActivity main = enterMain(newAccount("男"));
        GridView grid = main.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = main.findViewById(R.id.swipeToLoadLayout);
        waitUntil(() -> grid.getCount() > 0 && !swipe.isRefreshing());
        List<Integer> first = uids(grid);
        assertTrue(first.size() > 1);
        // Ids on one page must be distinct; a duplicate would make the HashSet smaller than the
        // list.
        assertEquals(first.size(), new HashSet<>(first).size());
        // Idling the main looper lets the grid lay out its cells. Only laid-out children, up to
        // getChildCount, are compared with the stub's nick and age.
        shadowOf(Looper.getMainLooper()).idle();
        for (int uid : first) {
            assertEquals("女", server.user(uid).get("sex"));
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            Map<String, Object> user = server.user(first.get(i));
            View cell = grid.getChildAt(i);
            assertEquals(user.get("nick"), text(cell, R.id.name_tv));
            assertEquals(user.get("age") + "岁", text(cell, R.id.age_tv));
        }

        swipe.setLoadingMore(true);
        waitUntil(() -> !swipe.isLoadingMore());
        List<Integer> appended = uids(grid);
        assertEquals(first, appended.subList(0, first.size()));
        // The appended part must equal the first page. For example, ids [a, b] become [a, b, a,
        // b].
        assertEquals(first, appended.subList(first.size(), appended.size()));

        swipe.setRefreshing(true);
        waitUntil(() -> !swipe.isRefreshing());
        // After a refresh the list is exactly the first page again, proving refresh replaces the
        // list rather than appending to it.
        assertEquals(first, uids(grid));

        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(1).findViewById(R.id.cover_icon).performClick();
        Intent page = nextStarted(main);
        assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals((int) first.get(1), page.getIntExtra("uid", 0));

        // The first item's headPic is blanked by reflection, and the cell is rebound while it
        // still shows a red drawable. The cover must fall back to default_bg rather than keep the
        // stale picture.
        Field pic = FateRsq.DataBean.ListBean.UserBean.class.getDeclaredField("headPic");
        pic.setAccessible(true);
        pic.set(((FateRsq.DataBean.ListBean) grid.getItemAtPosition(0)).getUser(), "");
        ImageView cover = grid.getChildAt(0).findViewById(R.id.cover_icon);
        cover.setImageDrawable(new ColorDrawable(Color.RED));   // the last user's picture
        grid.getAdapter().getView(0, grid.getChildAt(0), grid);
        assertEquals(R.mipmap.default_bg, shadowOf(cover.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedRefreshKeepsGridAndToasts() {
        MainActivity main = enterMain(newAccount("男"));
        GridView grid = main.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = main.findViewById(R.id.swipeToLoadLayout);
        waitUntil(() -> grid.getCount() > 0 && !swipe.isRefreshing());
        List<Integer> shown = uids(grid);

        // Toasts are counted from a baseline. With an expired session key, the refresh must add
        // exactly one toast, start no load-more and leave the ids unchanged.
        int toasts = ShadowToast.shownToastCount();
        UserSession.getInstance().setSessionKey("expired");
        swipe.setRefreshing(true);
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(swipe.isLoadingMore());
        assertEquals(shown, uids(grid));
    }
}
