/*
 * Checks the followed-users screen against the stub. Follows are made through the API client
 * first. The screen must then list them newest first, ten per page, and tapping a row's avatar
 * must open that user's page. An empty follow list, or a reply whose list is null, must show a
 * toast instead of rows.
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
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.rsq.BaseRsq;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MyFollowTest extends AppTestSupport {

    /**
     * Blocks until the stub confirms the follow. A failure reply is thrown as an AssertionError
     * from the callback.
     */
    private static void follow(String token, int uid) {
        AtomicBoolean done = new AtomicBoolean();
        ApiService.addFollow(RuntimeEnvironment.getApplication(), token, uid, new Listeners.FollowListener() {
            public void onSuccess(BaseRsq rsq) { done.set(true); }
            public void onFailure(String msg) { throw new AssertionError(msg); }
        });
        waitUntil(done::get);
    }

    @Test
    public void followedUsersListedLatestFirstAndPaged() {
        String token = signInNew("男").getToken();
        List<Integer> followed = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        // Eleven follows, one more than a page, so load-more must bring exactly one extra row.
        for (int i = 0; i < 11; i++) {
            int uid = newAccount("女").getUser().getUid();
            follow(token, uid);
            // Each new follow is inserted at the head, so both lists are kept newest first like
            // the screen.
            followed.add(0, uid);
            expected.add(0, (String) server.user(uid).get("nick"));
        }

        MyFollowActivity screen = launch(MyFollowActivity.class);
        ListView list = screen.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        assertEquals(expected.subList(0, 10), rowTexts(list, R.id.name_tv));
        ((SwipeToLoadLayout) screen.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        waitUntil(() -> list.getAdapter().getCount() == 11);
        assertEquals(expected, rowTexts(list, R.id.name_tv));

        // getView with a null convertView builds row 3 fresh, so its avatar can be clicked without
        // layout.
        list.getAdapter().getView(3, null, list).findViewById(R.id.avatar_icon).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals((int) followed.get(3), page.getIntExtra("uid", 0));
    }

    @Test
    public void noFollowsToasts() throws IOException {
        signInNew("男");
        MyFollowActivity screen = launch(MyFollowActivity.class);
        waitUntil(() -> "您还没关注任何人哦".equals(toast()));
        assertEquals(0, ((ListView) screen.findViewById(R.id.swipe_target)).getAdapter().getCount());
        // The refresh spinner must stop even though nothing was loaded.
        assertFalse(((SwipeToLoadLayout) screen.findViewById(R.id.swipeToLoadLayout)).isRefreshing());

        ShadowToast.reset();
        // A reply with a null list must give the same toast as an empty one.
        withServerReply("{\"status\":\"success\",\"data\":{\"list\":null}}", () -> {
            MyFollowActivity noList = launch(MyFollowActivity.class);
            waitUntil(() -> "您还没关注任何人哦".equals(toast()));
        });
    }
}
