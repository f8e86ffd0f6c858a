/*
 * Tests RankActivity's two-page ranking against the stub server: a charms page and a richs page,
 * each a ListView inside a SwipeToLoadLayout. assertRanking rebuilds the expected order from the
 * stub users and checks each visible row's rank, nick and figure. The tests also check that the
 * tab backgrounds swap colour with the selection and that a row tap opens that user's page.
 * Load-more must add a page only after a successful reply, and refresh must reload from page one.
 */
package com.ralreno.yrkj.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.MainActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.RankRsq;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Collectors;

public class RankTest extends AppTestSupport {
    private static final int PAGE = 10;   // the stub's page size

    private static ListView list(RankActivity rank, int page) {
        // Each ViewPager child is one page's layout, and the list is looked up inside it.
        ViewGroup pageView = (ViewGroup) ((ViewPager) rank.findViewById(R.id.viewpager)).getChildAt(page);
        return pageView.findViewById(R.id.swipe_target);
    }

    private static SwipeToLoadLayout swipe(ListView list) {
        // The list's direct parent is the swipe layout that drives refresh and load-more.
        return (SwipeToLoadLayout) list.getParent();
    }

    private static List<Integer> uids(ListView list) {
        List<Integer> uids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            uids.add(((RankRsq.DataBean.ListBean) list.getItemAtPosition(i)).getUser().getUid());
        }
        return uids;
    }

    private static int color(RankActivity rank, int id) {
        return ((ColorDrawable) rank.findViewById(id).getBackground()).getColor();
    }

    /** The list holds the stub's users ordered by figure (ties in uid order), as many as the pages loaded. */
    private static void assertRanking(ListView list, String figure, int pages) {
        // Sorting on the negated figure gives descending order, and Stream.sorted is stable, so
        // equal figures keep the stub's order. limit(pages * PAGE) keeps, for example, 20 entries
        // for two pages.
        List<Integer> expected = stubUsers().stream()
                .sorted(Comparator.comparing(u -> -(Integer) u.get(figure)))
                .limit(pages * PAGE).map(u -> (Integer) u.get("uid")).collect(Collectors.toList());
        List<Integer> uids = uids(list);
        assertEquals(expected, uids);
        // Idling lays out the rows; only the visible children are checked, each with rank i + 1,
        // its nick and its figure as text.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Map<String, Object> user = server.user(uids.get(i));
            assertEquals("" + (i + 1), text(row, R.id.rank_tv));
            assertEquals(user.get("nick"), text(row, R.id.name_tv));
            assertEquals("" + user.get(figure), text(row, R.id.score_tv));
        }
    }

    @Test
    public void popularityAndWealthTabsShowTheirRankingsAndSwapColours() {
        // Accounts are added until the stub holds more than PAGE users, so the first page is full.
        for (int i = stubUsers().size(); i <= PAGE; i++) {
            newAccount("女");
        }
        splash();
        // Going through splash and the main screen tests the real path to the rank screen through
        // its button.
        MainActivity main = enterMain(newAccount("男"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rank_btn).getVisibility());
        click(main.getWindow().getDecorView(), R.id.rank_btn);
        Intent open = nextStarted(main);
        RankActivity rank = launch(RankActivity.class, open);
        int selected = rank.getResources().getColor(R.color.pink_p);
        int other = rank.getResources().getColor(R.color.pink_n);

        ListView charm = list(rank, 0);
        waitUntil(() -> charm.getCount() > 0 && !swipe(charm).isRefreshing());
        assertRanking(charm, "charms", 1);
        // The selected tab's background uses pink_p and the other tab's uses pink_n.
        assertEquals(selected, color(rank, R.id.left_bg));
        assertEquals(other, color(rank, R.id.right_bg));

        ViewGroup tabs = rank.findViewById(R.id.tab_strip);
        assertEquals("土豪榜", ((android.widget.TextView) tabs.getChildAt(1)).getText().toString());
        // Clicking the second tab selects page 1 and swaps the colours, and the richs list loads
        // its own data.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(other, color(rank, R.id.left_bg));
        assertEquals(selected, color(rank, R.id.right_bg));
        ListView regal = list(rank, 1);
        waitUntil(() -> regal.getCount() > 0 && !swipe(regal).isRefreshing());
        assertRanking(regal, "richs", 1);

        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(selected, color(rank, R.id.left_bg));
        assertEquals(other, color(rank, R.id.right_bg));

        shadowOf(Looper.getMainLooper()).idle();
        // The third row's uid must reach UserPageActivity as the uid extra.
        int uid = uids(charm).get(2);
        charm.getChildAt(2).findViewById(R.id.main_bg).performClick();
        Intent page = nextStarted(rank);
        assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(uid, page.getIntExtra("uid", 0));
    }

    @Test
    public void loadMoreAppendsNextPageOnlyAfterSuccessAndRefreshGoesBackToPageOne() {
        // At least 2 * PAGE + 1 users exist, so a third page has entries to load.
        for (int i = stubUsers().size(); i <= 2 * PAGE; i++) {
            newAccount("男");
        }
        signInNew("男");
        String session = UserSession.getInstance().getSessionKey();
        RankActivity rank = launch(RankActivity.class);
        for (int tab = 0; tab < 2; tab++) {
            if (tab == 1) {
                ((ViewPager) rank.findViewById(R.id.viewpager)).setCurrentItem(1);
            }
            ListView list = list(rank, tab);
            SwipeToLoadLayout swipe = swipe(list);
            String figure = tab == 0 ? "charms" : "richs";
            waitUntil(() -> list.getCount() > 0 && !swipe.isRefreshing());
            loadMore(swipe);
            assertRanking(list, figure, 2);

            // A rejected load-more must show exactly one toast and keep the two loaded pages.
            // Restoring the session then loads page three, which shows that the failure did not
            // advance the page counter.
            int toasts = ShadowToast.shownToastCount();
            UserSession.getInstance().setSessionKey("expired");
            loadMore(swipe);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertRanking(list, figure, 2);
            UserSession.getInstance().setSessionKey(session);
            loadMore(swipe);
            assertRanking(list, figure, 3);

            // Refresh drops back to page one, and the next load-more fetches page two again, not
            // page four.
            swipe.setRefreshing(true);
            waitUntil(() -> !swipe.isRefreshing());
            assertRanking(list, figure, 1);
            loadMore(swipe);
            assertRanking(list, figure, 2);
        }
    }

    private static void loadMore(SwipeToLoadLayout swipe) {
        swipe.setLoadingMore(true);
        waitUntil(() -> !swipe.isLoadingMore());
    }
}
