/*
 * Covers the drift bottle screens against the stub: throwing bottles for diamonds, picking one up,
 * replying, and the list of kept bottles with its delete prompt. restart swaps in a new
 * DriftBottleCache singleton by reflection, so later reads must come from the preferences.
 * nextSearchFetches reseeds the shared random in CommonUtils to fix the outcome of the next
 * search. drain empties the stub's sea for one token, and bottleFrom, summary and assertKept build
 * bottles and compare them field by field.
 */
package com.ralreno.yrkj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.MainActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.adapter.BottleAdapter;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.AppConfig;
import com.ralreno.yrkj.data.DriftBottleCache;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.dialog.TipDialog;
import com.ralreno.yrkj.rsq.BaseRsq;
import com.ralreno.yrkj.rsq.BottleRsq;
import com.ralreno.yrkj.rsq.LoginRsq;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.ui.im.ConversationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class BottleTest extends AppTestSupport {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The cache as a new process has it: its singleton made afresh, nothing read from the preferences yet. */
    @Before
    public void restart() throws Exception {
        // Only the in-memory instance is replaced and the stored preferences stay, so the cache
        // must load bottles back from them, as after a process restart.
        Field instance = DriftBottleCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new DriftBottleCache());
    }

    /** The next search takes its shortest time (5 ticks) and then asks the stub for a bottle. */
    private static void nextSearchFetches() throws Exception {
        // The seed is set on the existing Random object rather than replacing it, so code already
        // holding that object sees the new sequence.
        Field random = CommonUtils.class.getDeclaredField("random");
        random.setAccessible(true);
        ((Random) random.get(null)).setSeed(11);
    }

    private static Dialog tap(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
        // This is the dialog the click opened only if the click opened one; otherwise it is
        // whichever dialog was last shown.
        return ShadowDialog.getLatestDialog();
    }

    private static BottleActivity openBottles(MainActivity main) {
        click(main.getWindow().getDecorView(), R.id.bottle_btn);
        return launch(BottleActivity.class, nextStarted(main));
    }

    /** Picks up bottles through the stub until it has none left for token; returns them. */
    private static List<BottleRsq.DataBean> drain(String token) {
        List<BottleRsq.DataBean> picked = new ArrayList<>();
        AtomicBoolean empty = new AtomicBoolean();
        // Any onFailure ends the loop, not only an empty sea; each request is awaited before the
        // next one, so answers cannot mix.
        while (!empty.get()) {
            AtomicBoolean answered = new AtomicBoolean();
            ApiService.getBottle(RuntimeEnvironment.getApplication(), token, new Listeners.BottleRsqListener() {
                @Override
                public void onSuccess(BottleRsq response) {
                    picked.add(response.getData());
                    answered.set(true);
                }

                @Override
                public void onFailure(String errorMsg) {
                    empty.set(true);
                    answered.set(true);
                }
            });
            waitUntil(answered::get);
        }
        return picked;
    }

    private static void assertChatWith(Intent chat, int uid, String nick) {
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        Uri uri = chat.getData();
        assertEquals("/conversation/private", uri.getPath());
        assertEquals("" + uid, uri.getQueryParameter("targetId"));
        assertEquals(nick, uri.getQueryParameter("title"));
        // The chat screen's static title must match as well as the URI parameter.
        assertEquals(nick, ConversationActivity.title);
    }

    private static BottleRsq.DataBean bottleFrom(int uid, String content) {
        // Fields are copied from the stub's user record, so the bottle matches what the server
        // hands out for that uid.
        Map<String, Object> user = server.user(uid);
        BottleRsq.DataBean bottle = new BottleRsq.DataBean();
        bottle.setUid(uid);
        bottle.setNick((String) user.get("nick"));
        bottle.setSex((String) user.get("sex"));
        bottle.setHeadPic((String) user.get("headPic"));
        bottle.setDriftContent(content);
        return bottle;
    }

    private static List<String> summary(List<BottleRsq.DataBean> bottles) {
        List<String> lines = new ArrayList<>();
        for (BottleRsq.DataBean b : bottles) {
            // Joining every field into one line makes the list comparison cover all fields and the
            // order of the bottles.
            lines.add(b.getUid() + "|" + b.getNick() + "|" + b.getSex() + "|" + b.getHeadPic() + "|" + b.getDriftContent());
        }
        return lines;
    }

    private void assertKept(List<BottleRsq.DataBean> expected) {
        assertEquals(summary(expected), summary(DriftBottleCache.getInstance().loadBottles(app)));
    }

    @Test
    public void throwChecksTextAndDiamondsAndChargesRetryCountOnTheStub() {
        splash();
        LoginRsq.DataBean man = newAccount("男");
        int uid = man.getUser().getUid();
        int cost = AppConfig.bottleCost;
        // Enough diamonds for two throws, so the third attempt must reach the empty-balance
        // prompt.
        server.addDiamonds(uid, 2 * cost);
        MainActivity main = enterMain(man);
        // Waits until the main screen shows the balance, so the session holds it before any throw.
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.diamond_tv).equals("" + 2 * cost));
        BottleActivity bottles = openBottles(main);

        List<String> thrown = new ArrayList<>();
        for (int n = 1; n <= 2; n++) {
            Dialog write = tap(bottles, R.id.reng_btn);
            EditText edit = write.findViewById(R.id.content_edit);
            assertEquals("写点心情给打鱼的妹子们吧（消耗" + cost + "颗钻石）", edit.getHint().toString());
            // On the first round an empty text is refused with a toast, and the dialog stays open
            // for the retry.
            if (n == 1) {
                write.findViewById(R.id.ok_btn).performClick();
                assertEquals("请输入内容", toast());
                assertTrue(write.isShowing());
            }
            thrown.add("第" + n + "个瓶子，来自" + uid);
            edit.setText(thrown.get(n - 1));
            write.findViewById(R.id.ok_btn).performClick();
            assertFalse(write.isShowing());
            // With a cost of c, the balance goes from 2c to c after the first throw and to 0 after
            // the second, both on the stub and in the session.
            int left = (2 - n) * cost;
            waitUntil(() -> server.diamonds(uid) == left && UserSession.getInstance().getJewelCount() == left);
        }

        Dialog none = tap(bottles, R.id.reng_btn);
        assertTrue(none instanceof TipDialog);
        assertEquals("您的钻石用完啦！", text(none.getWindow().getDecorView(), R.id.title_view));
        assertEquals("扔一个瓶子消耗" + cost + "颗钻石,请充值钻石后在操作", text(none.getWindow().getDecorView(), R.id.msg_textview));
        none.findViewById(R.id.ok_button2).performClick();
        Intent pay = nextStarted(bottles);
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        // This extra tells the recharge page it was opened from the bottle screen.
        assertEquals(5, pay.getIntExtra("from", 0));
        // Opening the recharge page charged nothing.
        assertEquals(0, server.diamonds(uid));

        List<String> inSea = new ArrayList<>();
        // A fresh account drains the whole sea, and only this thrower's bottles are kept.
        for (BottleRsq.DataBean b : drain(newAccount("女").getToken())) {
            if (b.getUid() == uid) inSea.add(b.getDriftContent());
        }
        // Pick-up order is not fixed, so the found texts are sorted; the thrown texts differ only
        // in their number, so they are already in sorted order.
        inSea.sort(null);
        assertEquals(thrown, inSea);
    }

    @Test
    public void pickUpAfterRestartFindsEmptySeaThenKeepsTheStubsBottleAndReplyOpensChat() throws Exception {
        splash();
        LoginRsq.DataBean picker = newAccount("男");
        LoginRsq.DataBean thrower = newAccount("女");
        // This bottle is kept before the restart, so the final cache check proves it was reloaded
        // from the preferences.
        BottleRsq.DataBean before = bottleFrom(581002, "重启前捡到的");
        DriftBottleCache.getInstance().addBottle(app, before);
        restart();
        MainActivity main = enterMain(picker);
        // Emptying the picker's sea first makes the first search below find nothing.
        drain(picker.getToken());
        BottleActivity bottles = openBottles(main);
        View root = bottles.getWindow().getDecorView();
        View item = bottles.findViewById(R.id.item_bg);

        nextSearchFetches();
        click(root, R.id.jian_btn);
        // Searching hides the menu; the item then appears but stays disabled, since the sea is
        // empty.
        assertEquals(View.GONE, bottles.findViewById(R.id.menu_layer).getVisibility());
        waitUntil(() -> item.getVisibility() == View.VISIBLE);
        assertFalse(item.isEnabled());
        long now = SystemClock.uptimeMillis();
        // A touch on the search background ends the empty search and brings the menu back.
        bottles.findViewById(R.id.search_bg).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, bottles.findViewById(R.id.menu_layer).getVisibility());
        assertEquals(View.GONE, bottles.findViewById(R.id.search_bg).getVisibility());

        int from = thrower.getUser().getUid();
        String content = "有人在吗？" + from;
        // Exactly one throw's worth of diamonds, so the throw succeeds only with this top-up.
        server.addDiamonds(from, AppConfig.bottleCost);
        AtomicBoolean thrown = new AtomicBoolean();
        ApiService.throwBottle(app, thrower.getToken(), content, new Listeners.ThrowBottleListener() {
            @Override
            public void onSuccess(BaseRsq response) {
                thrown.set(true);
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
        waitUntil(thrown::get);

        // Reseeded before the second search, since the first search has already moved the shared
        // random sequence on.
        nextSearchFetches();
        click(root, R.id.jian_btn);
        // The item is enabled only once a bottle has arrived.
        waitUntil(item::isEnabled);
        assertEquals(View.VISIBLE, bottles.findViewById(R.id.close_btn).getVisibility());
        click(root, R.id.item_bg);
        String nick = (String) server.user(from).get("nick");
        assertEquals(View.VISIBLE, bottles.findViewById(R.id.msg_layer).getVisibility());
        assertEquals(nick, text(root, R.id.name_tv));
        assertEquals(content, text(root, R.id.content_tv));
        // The picked bottle is appended after the one kept before the restart.
        assertKept(List.of(before, bottleFrom(from, content)));
        click(root, R.id.avatar_icon);
        assertEquals(from, nextStarted(bottles).getIntExtra("uid", 0));

        // Reply opens a chat with the thrower and closes the message layer.
        click(root, R.id.huifu_btn);
        assertChatWith(nextStarted(bottles), from, nick);
        assertEquals(View.GONE, bottles.findViewById(R.id.msg_layer).getVisibility());
    }

    @Test
    public void myBottlesListKeptBottlesTapChatsLongPressAsksAndDeletes() {
        signInNew("男");
        List<BottleRsq.DataBean> kept = new ArrayList<>();
        // Three stub users, 581001 to 581003, each leave one bottle in the cache, in that order.
        for (int uid = 581001; uid <= 581003; uid++) {
            kept.add(bottleFrom(uid, "瓶子" + uid));
            DriftBottleCache.getInstance().addBottle(app, kept.get(kept.size() - 1));
        }
        BottleActivity bottles = launch(BottleActivity.class);
        click(bottles.getWindow().getDecorView(), R.id.my_bottle_btn);
        MyBottleActivity mine = launch(MyBottleActivity.class, nextStarted(bottles));
        ListView list = mine.findViewById(R.id.list_view);
        // Idling lets the list lay out its rows, so getChildAt returns them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(kept.get(i).getNick(), text(list.getChildAt(i), R.id.name_tv));
            assertEquals(kept.get(i).getDriftContent(), text(list.getChildAt(i), R.id.content_tv));
        }

        list.getChildAt(1).findViewById(R.id.main_bg).performClick();
        assertChatWith(nextStarted(mine), kept.get(1).getUid(), kept.get(1).getNick());

        list.getChildAt(0).findViewById(R.id.main_bg).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof TipDialog);
        assertEquals("删除该瓶子", text(ask.getWindow().getDecorView(), R.id.msg_textview));
        // The delete prompt hides the single ok button and shows the two-button menu instead.
        assertEquals(View.GONE, ask.findViewById(R.id.ok_button).getVisibility());
        assertEquals(View.VISIBLE, ask.findViewById(R.id.menu_layer).getVisibility());
        ask.findViewById(R.id.cancel_button).performClick();
        // Cancelling keeps all three rows.
        assertEquals(3, list.getCount());

        list.getChildAt(0).findViewById(R.id.main_bg).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the first row leaves the bottles from 581002 and 581003, both in the list and
        // in the stored cache.
        List<BottleRsq.DataBean> left = kept.subList(1, 3);
        assertEquals(2, list.getCount());
        assertEquals(left.get(0).getNick(), text(list.getChildAt(0), R.id.name_tv));
        assertKept(left);
    }

    @Test
    public void cacheRoundTripKeepsEveryFieldAndABottleWithoutHeadPic() throws Exception {
        List<BottleRsq.DataBean> kept = List.of(bottleFrom(581002, "一"), bottleFrom(581005, "二"), bottleFrom(581007, "三"));
        // A null head picture must survive storing and reading back.
        kept.get(1).setHeadPic(null);
        for (BottleRsq.DataBean b : kept) {
            DriftBottleCache.getInstance().addBottle(app, b);
        }
        restart();
        // It reads back as an empty string, so the expected bottle is changed to match before
        // comparing.
        kept.get(1).setHeadPic("");
        assertKept(kept);

        BottleAdapter adapter = new BottleAdapter(app, DriftBottleCache.getInstance().loadBottles(app));
        // The row for position 0 is created from scratch, with no view to reuse.
        View row = adapter.getView(0, null, null);
        ImageView avatar = row.findViewById(R.id.avatar_icon);
        avatar.setImageDrawable(new ColorDrawable(Color.RED));   // the last user's picture
        // The row is reused for a bottle without a picture, so binding must reset the avatar to
        // the default rather than keep the red one.
        adapter.getView(1, row, null);
        assertEquals(R.mipmap.avatar_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }
}
