/*
 * Drives the filter screen end to end under Robolectric, checking what it shows against the stub
 * server's users. A new account opens the screen from the main screen. It taps option buttons to
 * raise picker dialogs and sets sex, age, height and education, plus salary, feeling and part for
 * a VIP. Confirming opens the result screen, and its rows are compared with the stub's users. The
 * helpers chain: tap returns the newest dialog, pick and range fill it in, and search confirms,
 * pages and checks. The sys-param holder is a shared singleton that openFilter resets, and a third
 * test checks its category lookup directly.
 */
package com.ralreno.yrkj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.MainActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.SysParamHolder;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.CityRsq;
import com.ralreno.yrkj.rsq.LoginRsq;
import com.ralreno.yrkj.rsq.SysParamRsq;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class FilterSearchTest extends AppTestSupport {

    /** The filter screen as the main screen opens it, once the sys params are loaded. */
    private static FilterUserActivity openFilter(LoginRsq.DataBean man) {
        // Clearing the singleton first means the wait below can only pass once params have been
        // set again after this point, not on values left by an earlier test.
        SysParamHolder.getInstance().setSysParam(null);
        MainActivity main = enterMain(man);
        // The screen is opened only once the salary category is present, because the option
        // dialogs are later compared with lists read from these params.
        waitUntil(() -> SysParamHolder.getInstance().getParamsByCategory("user.salary") != null);
        click(main.getWindow().getDecorView(), R.id.filter_btn);
        // The Intent the filter button fired is launched unchanged, so the filter screen gets
        // whatever extras the main screen put on it.
        return launch(FilterUserActivity.class, nextStarted(main));
    }

    /**
     * Returns the newest dialog Robolectric has recorded. If the click opens none, this is the
     * same object that was newest before the click, and the VIP gate check depends on that.
     */
    private static Dialog tap(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads items from the adapter rather than child views, so every option is counted even if it
     * has not been laid out.
     */
    private static List<String> options(Dialog dialog) {
        ListView list = dialog.findViewById(R.id.option_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add((String) list.getItemAtPosition(i));
        }
        return names;
    }

    private static List<String> names(String category) {
        return SysParamHolder.getInstance().getParamsByCategory(category).stream()
                .map(SysParamRsq.DataBean.ParamsBean::getName).collect(Collectors.toList());
    }

    /**
     * The option is found by its text. A name the dialog does not list gives index -1, so callers
     * must pass a listed one. Idling the main looper lets work queued by the selection finish
     * before the caller reads the screen.
     */
    private static void pick(Dialog dialog, String option) {
        ListView list = dialog.findViewById(R.id.option_list);
        int i = options(dialog).indexOf(option);
        list.performItemClick(list.getChildAt(i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both ends are set before OK is pressed, and the looper is idled so the screen's label
     * reflects the new range.
     */
    private static void range(Dialog dialog, int from, int to) {
        ((NumberPicker) dialog.findViewById(R.id.range_from_picker)).setValue(from);
        ((NumberPicker) dialog.findViewById(R.id.range_to_picker)).setValue(to);
        dialog.findViewById(R.id.range_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the filter, loads that many pages and checks that they hold the stub's users matching it. */
    private static ListView search(FilterUserActivity filter, int me, int pages, Predicate<Map<String, Object>> match) {
        // Confirming starts the result screen, and launching that exact Intent carries the chosen
        // criteria over to it.
        click(filter.getWindow().getDecorView(), R.id.confirm_btn);
        SearchResultActivity result = launch(SearchResultActivity.class, nextStarted(filter));
        SwipeToLoadLayout swipe = result.findViewById(R.id.swipeToLoadLayout);
        // Page one is loaded once the refresh spinner stops. Each further page is requested by
        // setting load-more and waiting for it to clear, so pages = 2 means one load-more.
        waitUntil(() -> !swipe.isRefreshing());
        for (int page = 2; page <= pages; page++) {
            swipe.setLoadingMore(true);
            waitUntil(() -> !swipe.isLoadingMore());
        }
        // The expected ids are every stub user except the searcher, narrowed by match. Order is
        // not compared, only membership.
        List<Integer> expected = stubUsers().stream().filter(u -> (int) u.get("uid") != me).filter(match)
                .map(u -> (Integer) u.get("uid")).collect(Collectors.toList());
        ListView list = result.findViewById(R.id.swipe_target);
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            shown.add(((CityRsq.DataBean.ListBean) list.getItemAtPosition(i)).getUid());
        }
        // Pages hold up to ten rows, so the count must be full pages or every match. With pages 2
        // and 13 matching users it is 13, and with 25 users it is 20.
        assertEquals(Math.min(pages * 10, expected.size()), shown.size());
        // Paging must not repeat a user already shown on an earlier page.
        assertEquals(shown.size(), shown.stream().distinct().count());
        assertTrue(expected.containsAll(shown));
        // Idling lays out the rows before their child views are read. Only rows currently laid out
        // (getChildCount) are compared with the stub.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            Map<String, Object> user = server.user(((CityRsq.DataBean.ListBean) list.getItemAtPosition(i)).getUid());
            View view = list.getChildAt(i);
            assertEquals(user.get("nick"), text(view, R.id.name_tv));
            // Age and height are shown as the stub's numbers with a unit suffix appended.
            assertEquals(user.get("age") + "岁", text(view, R.id.age_tv));
            assertEquals(user.get("height") + "cm", text(view, R.id.height_tv));
        }
        return list;
    }

    /**
     * Inclusive at both ends. The value is unboxed, so a missing field throws instead of failing
     * the match.
     */
    private static boolean between(Object value, int from, int to) {
        return (Integer) value >= from && (Integer) value <= to;
    }

    @Test
    public void nonVipSearchesBySexAgeHeightEducationWithPagingButVipOptionsStayShut() throws IOException {
        LoginRsq.DataBean man = newAccount("男");
        FilterUserActivity filter = openFilter(man);
        assertEquals(" 开通VIP，即可设置以下高级查找条件", text(filter.getWindow().getDecorView(), R.id.vip_tip));
        Dialog before = ShadowDialog.getLatestDialog();
        // For a non-VIP each of these buttons must leave the newest dialog unchanged, meaning no
        // picker opened.
        for (int gated : new int[]{R.id.earning_btn, R.id.feeling_btn, R.id.sex_look_btn, R.id.hobby_btn, R.id.part_btn}) {
            assertSame(before, tap(filter, gated));
        }

        Predicate<Map<String, Object>> woman = u -> "女".equals(u.get("sex"));
        // Adds women until there are at least 11, so a two-page search with only sex set must show
        // more than ten rows.
        while (stubUsers().stream().filter(woman).count() <= 10) {
            newAccount("女");
        }
        tap(filter, R.id.sex_btn).findViewById(R.id.sex_female_btn).performClick();
        assertTrue(search(filter, man.getUser().getUid(), 2, woman).getCount() > 10);
        range(tap(filter, R.id.age_btn), 22, 26);
        range(tap(filter, R.id.height_btn), 160, 166);
        Dialog study = tap(filter, R.id.study_btn);
        assertEquals(names("user.eduLevel"), options(study));
        pick(study, "本科");
        // The summary labels must reflect each choice. Earning keeps its unset label because a
        // non-VIP cannot open that picker.
        View root = filter.getWindow().getDecorView();
        assertEquals("女", text(root, R.id.sex_tv));
        assertEquals("22-26", text(root, R.id.age_tv));
        assertEquals("160-166", text(root, R.id.height_tv));
        assertEquals("本科", text(root, R.id.study_tv));
        assertEquals("不限", text(root, R.id.earning_tv));

        // Sex, height and education are shared by the next two searches, and each adds its own age
        // range.
        Predicate<Map<String, Object>> match = woman.and(u -> between(u.get("height"), 160, 166) && "本科".equals(u.get("eduLevel")));
        assertTrue(search(filter, man.getUser().getUid(), 1, match.and(u -> between(u.get("age"), 22, 26))).getCount() > 1);

        // With age narrowed to 18–18 the test expects no stub matches, an empty list and the
        // no-result toast.
        range(tap(filter, R.id.age_btn), 18, 18);
        assertEquals(0, search(filter, man.getUser().getUid(), 1, match.and(u -> between(u.get("age"), 18, 18))).getCount());
        assertEquals("没有找到匹配结果", toast());

        // The toast is reset so the wait below cannot pass on the previous toast. The forced reply
        // carries a null list, which must produce the same message as an empty one.
        ShadowToast.reset();
        withServerReply("{\"status\":\"success\",\"data\":{\"list\":null}}", () -> {
            click(filter.getWindow().getDecorView(), R.id.confirm_btn);
            launch(SearchResultActivity.class, nextStarted(filter));
            waitUntil(() -> "没有找到匹配结果".equals(toast()));
        });
    }

    @Test
    public void vipFiltersByVipOptionsAndSaysHiFromARow() throws Exception {
        LoginRsq.DataBean man = newAccount("男");
        int me = man.getUser().getUid();
        // Makes the account VIP until one day from now (86400000 ms).
        server.makeVip(me, System.currentTimeMillis() + 86400000L);
        FilterUserActivity filter = openFilter(man);
        assertEquals("高级筛选", text(filter.getWindow().getDecorView(), R.id.vip_tip));
        // For this male account the part picker lists the girl category. Cancel closes it without
        // choosing anything.
        Dialog part = tap(filter, R.id.part_btn);
        assertEquals(names("user.lovePart.girl"), options(part));
        part.findViewById(R.id.option_cancel_btn).performClick();
        Dialog salary = tap(filter, R.id.earning_btn);
        assertEquals(names("user.salary"), options(salary));
        pick(salary, "5000-10000");
        pick(tap(filter, R.id.feeling_btn), "单身");
        assertEquals("5000-10000", text(filter.getWindow().getDecorView(), R.id.earning_tv));

        ListView list = search(filter, me, 1, u -> "5000-10000".equals(u.get("salary")) && "单身".equals(u.get("emot")));
        assertTrue(list.getCount() > 1);
        // Row 1 is used. Its greeting count is taken before the tap so exactly one new message can
        // be asserted.
        CityRsq.DataBean.ListBean row = (CityRsq.DataBean.ListBean) list.getItemAtPosition(1);
        Button hi = list.getChildAt(1).findViewById(R.id.say_hi_btn);
        assertEquals("打招呼", hi.getText().toString());
        int sent = RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "" + row.getUid()).size();
        // headPic is cleared through reflection, so the greeting must still be sent for a row with
        // no picture.
        Field pic = CityRsq.DataBean.ListBean.class.getDeclaredField("headPic");
        pic.setAccessible(true);
        pic.set(row, null);
        hi.performClick();
        // After the row's flag is set, the looper is idled and the button fetched again, because
        // the list may have rebound its row views.
        waitUntil(() -> row.isSayHi());
        shadowOf(Looper.getMainLooper()).idle();
        hi = list.getChildAt(1).findViewById(R.id.say_hi_btn);
        assertEquals("已打招呼", hi.getText().toString());
        assertFalse(hi.isEnabled());
        List<Message> chat = RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "" + row.getUid());
        assertEquals(sent + 1, chat.size());
        // The sent message text must contain the sender's nickname as the stub holds it.
        assertTrue(chat.get(sent).getContent().getContent().contains((String) server.user(me).get("nick")));

        // After a refresh reloads page one, row 1 must still be marked as greeted, so the state
        // comes from the server reply and not only from the old row object.
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) list.getParent();
        swipe.setRefreshing(true);
        waitUntil(() -> !swipe.isRefreshing());
        assertTrue(((CityRsq.DataBean.ListBean) list.getItemAtPosition(1)).isSayHi());
    }

    @Test
    public void sysParamLookupFindsEachCategoryAndNothingElse() {
        signInNew("男");
        AtomicReference<SysParamRsq> reply = new AtomicReference<>();
        // Fetches the params straight through the API client so the holder can be filled with a
        // known reply.
        ApiService.getSysParam(RuntimeEnvironment.getApplication(), UserSession.getInstance().getSessionKey(),
                new Listeners.SysParamRsqListener() {
                    @Override
                    public void onSuccess(SysParamRsq rsq) {
                        reply.set(rsq);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                    }
                });
        waitUntil(() -> reply.get() != null);
        SysParamHolder holder = SysParamHolder.getInstance();
        // With no params set, a lookup returns null instead of throwing.
        holder.setSysParam(null);
        assertNull(holder.getParamsByCategory("user.salary"));
        holder.setSysParam(reply.get());
        assertTrue(reply.get().getData().size() > 1);
        for (SysParamRsq.DataBean category : reply.get().getData()) {
            // The lookup must hand back the very list object from the reply for each category.
            assertSame(category.getParams(), holder.getParamsByCategory(category.getCategory()));
        }
        // This name is only a prefix of the real part categories such as user.lovePart.girl, and
        // it must not match any of them.
        assertNull(holder.getParamsByCategory("user.lovePart"));
    }
}
