/*
 * Checks the who-viewed-me screen: visitors show newest first, ten on the first page, with the
 * rest fetched by load-more, and tapping a row opens that visitor's user page; with no visitors it
 * only toasts and stops refreshing.
 */
package com.ralreno.yrkj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhoSeeMeTest extends AppTestSupport {

    @Test
    public void visitorsListedLatestFirstAndPaged() {
        int me = newAccount("男").getUser().getUid();
        // Reversing the list visitedBy returns gives the on-screen order the assertions expect.
        List<Integer> visitors = visitedBy(me, 11);
        Collections.reverse(visitors);
        List<String> expected = new ArrayList<>();
        for (int uid : visitors) expected.add((String) server.user(uid).get("nick"));
        signIn(me, server.password(me));

        WhoSeeMeActivity screen = launch(WhoSeeMeActivity.class);
        ListView list = screen.findViewById(R.id.swipe_target);
        // The first page holds 10 rows; the 11th visitor only comes in through load-more, started
        // here with setLoadingMore.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        assertEquals(expected.subList(0, 10), rowTexts(list, R.id.name_tv));
        ((SwipeToLoadLayout) screen.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        waitUntil(() -> list.getAdapter().getCount() == 11);
        assertEquals(expected, rowTexts(list, R.id.name_tv));

        // Row 10 is the last one shown, so its page must open for visitors.get(10) of the reversed
        // list.
        list.getAdapter().getView(10, null, list).findViewById(R.id.main_bg).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals((int) visitors.get(10), page.getIntExtra("uid", 0));
    }

    @Test
    public void noVisitorsToasts() {
        signInNew("男");
        WhoSeeMeActivity screen = launch(WhoSeeMeActivity.class);
        waitUntil(() -> "没有人浏览过我的信息".equals(toast()));
        assertEquals(0, ((ListView) screen.findViewById(R.id.swipe_target)).getAdapter().getCount());
        // The refresh must end even when the result is empty.
        assertFalse(((SwipeToLoadLayout) screen.findViewById(R.id.swipeToLoadLayout)).isRefreshing());
    }
}
