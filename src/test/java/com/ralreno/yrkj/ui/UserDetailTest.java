/*
 * Exercises the user detail screen for one's own profile and for another user's. open launches the
 * activity with a uid extra and waits until the nick label matches the stub's stored nick, which
 * marks the detail reply as applied. dialog returns the newest dialog's view for clicks inside
 * edit, picker and option dialogs. Edits to one's own profile are checked in the UI, in
 * UserSession and on the stub, and a second open confirms they are read back.
 */
package com.ralreno.yrkj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.MainActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiUrls;
import com.ralreno.yrkj.data.SysParamHolder;
import com.ralreno.yrkj.data.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class UserDetailTest extends AppTestSupport {

    /**
     * Uid of a user the stub already holds, opened here as someone else's profile.
     */
    private static final int OTHER = 581001;

    private View open(int uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("uid", uid);
        View detail = launch(UserDetailActivity.class, intent).getWindow().getDecorView();
        String nick = (String) server.user(uid).get("nick");
        waitUntil(() -> text(detail, R.id.nick_name_tv).equals(nick));
        return detail;
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void ownFieldsShownEditedSavedAndShownAgain() {
        int uid = signInNew("男").getUser().getUid();
        launch(MainActivity.class);
        // The education options come from system params that load when MainActivity starts.
        // Waiting for the "user.eduLevel" category ensures the study option list has items.
        waitUntil(() -> SysParamHolder.getInstance().getParamsByCategory("user.eduLevel") != null);
        View detail = open(uid);
        Map<String, Object> me = server.user(uid);
        assertEquals(me.get("age") + "岁", text(detail, R.id.age_tv));
        assertEquals(me.get("height") + "cm", text(detail, R.id.height_tv));
        assertEquals(me.get("weight") + "kg", text(detail, R.id.weight_tv));
        assertEquals("私密资料", text(detail, R.id.vip_title_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.phone_btn).getVisibility());

        click(detail, R.id.nick_name_btn);
        // Confirming the nick dialog while it is empty must only raise a prompt.
        click(dialog(), R.id.ok);
        assertEquals("请输入内容", toast());
        String nick = "新名" + uid;
        ((EditText) dialog().findViewById(R.id.et_name)).setText(nick);
        click(dialog(), R.id.ok);
        assertEquals(nick, text(detail, R.id.nick_name_tv));
        assertEquals(nick, UserSession.getInstance().getNick());

        click(detail, R.id.age_btn);
        ((NumberPicker) dialog().findViewById(R.id.number_picker)).setValue(33);
        click(dialog(), R.id.picker_ok_btn);
        assertEquals("33岁", text(detail, R.id.age_tv));

        click(detail, R.id.study_btn);
        ListView options = dialog().findViewById(R.id.option_list);
        // The option text is read before the click so the label can be compared with the exact
        // item chosen.
        String edu = (String) options.getAdapter().getItem(2);
        shadowOf(options).performItemClick(2);
        assertEquals(edu, text(detail, R.id.study_tv));

        click(detail, R.id.hobby_btn);
        options = dialog().findViewById(R.id.option_list);
        String love = (String) options.getAdapter().getItem(0);
        shadowOf(options).performItemClick(0);
        assertEquals(love, text(detail, R.id.hobby_tv));

        // The saves reach the stub asynchronously, so all three fields are awaited before the age
        // is asserted directly.
        waitUntil(() -> nick.equals(server.user(uid).get("nick")) && edu.equals(server.user(uid).get("eduLevel"))
                && love.equals(server.user(uid).get("love")));
        assertEquals(33, server.user(uid).get("age"));
        View again = open(uid);
        assertEquals("33岁", text(again, R.id.age_tv));
        assertEquals(edu, text(again, R.id.study_tv));
        assertEquals(love, text(again, R.id.hobby_tv));

        // The session key is expired only around the click, so this one save is issued with the
        // bad key. The real key is restored straight away for the steps that follow.
        String token = UserSession.getInstance().getSessionKey();
        click(again, R.id.age_btn);
        ((NumberPicker) dialog().findViewById(R.id.number_picker)).setValue(40);
        UserSession.getInstance().setSessionKey("expired");
        dialog().findViewById(R.id.picker_ok_btn).performClick(); // the save's reply waits for the main looper
        UserSession.getInstance().setSessionKey(token);
        // The failed save must raise its toast and leave the label at the earlier 33.
        waitUntil(() -> "保存失败".equals(toast()) && "33岁".equals(text(again, R.id.age_tv)));
    }

    @Test
    public void othersPrivateFieldsNeedVip() {
        signInNew("男");
        View detail = open(OTHER);
        Map<String, Object> other = server.user(OTHER);
        assertEquals(other.get("work"), text(detail, R.id.job_tv));
        // Without VIP, the title carries the VIP notice and each private field shows a mask.
        assertEquals("私密资料（此部分仅VIP可见）", text(detail, R.id.vip_title_tv));
        for (int id : new int[]{R.id.sex_look_tv, R.id.hobby_tv, R.id.part_tv, R.id.phone_tv}) {
            assertEquals("***", text(detail, id));
        }
        click(detail, R.id.hobby_btn);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("开通ViP，立刻查看私密资料", text(dialog(), R.id.msg_textview));
        // Confirming the gate must open a page whose rawUrl is the VIP pay list.
        click(dialog(), R.id.ok_button2);
        assertEquals(ApiUrls.vipPayListUrl, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("rawUrl"));
        click(detail, R.id.nick_name_btn);
        // The same gate dialog is still the latest one, so tapping the nick opens no new dialog
        // for someone else's profile.
        assertSame(gate, ShadowDialog.getLatestDialog());

        // A second account is made VIP for one hour (3600_000 ms from now) and signed in.
        // ShadowDialog.reset clears the earlier gate, so the final assertNull proves a VIP viewer
        // gets no dialog at all.
        int vip = newAccount("男").getUser().getUid();
        server.makeVip(vip, System.currentTimeMillis() + 3600_000);
        signIn(vip, server.password(vip));
        ShadowDialog.reset();
        View seen = open(OTHER);
        assertEquals("私密资料", text(seen, R.id.vip_title_tv));
        assertEquals(other.get("sexOppion"), text(seen, R.id.sex_look_tv));
        assertEquals(other.get("love"), text(seen, R.id.hobby_tv));
        assertEquals(other.get("lovePart"), text(seen, R.id.part_tv));
        assertEquals("无", text(seen, R.id.phone_tv));
        click(seen, R.id.hobby_btn);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
