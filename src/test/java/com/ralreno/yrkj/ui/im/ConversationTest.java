/*
 * Tests the private chat opened from a user page. The chat is an ACTION_VIEW Intent whose targetId
 * query names the host. Messages live in the RongIM store of the PRIVATE conversation and are
 * drawn as rows in the view tagged messages. The input and send views are found by the tags input
 * and send. The second test checks the free-message limit for a non-VIP user and that becoming VIP
 * lifts it once the activity is resumed.
 */
package com.ralreno.yrkj.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.data.AppConfig;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.ui.UserPageActivity;
import com.ralreno.yrkj.ui.UserPageTest;
import com.ralreno.yrkj.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationTest extends AppTestSupport {

    /** The Intent the user page's chat entry starts for host. */
    private static Intent chatWith(int host) {
        UserPageActivity page = UserPageTest.openPage(host);
        click(UserPageTest.moreMenu(page), R.id.chat_btn);
        Intent chat = nextStarted(page);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("" + host, chat.getData().getQueryParameter("targetId"));
        return chat;
    }

    /**
     * Adding to this list before launch seeds an incoming message that the screen then shows, and
     * its size counts the sends that went through.
     */
    private static List<Message> stored(int host) {
        return RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "" + host);
    }

    private static void send(Activity chat, String text) {
        View root = chat.getWindow().getDecorView();
        ((EditText) root.findViewWithTag("input")).setText(text);
        root.findViewWithTag("send").performClick();
        // Idles the main looper so the send's work has run before the caller checks rows or the
        // store.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LinearLayout row(Activity chat, int i) {
        LinearLayout rows = chat.getWindow().getDecorView().findViewWithTag("messages");
        return (LinearLayout) rows.getChildAt(i);
    }

    private static String said(Activity chat, int i) {
        // In a row, child 0 is the portrait and child 1 a container whose child 1 holds the text.
        return ((TextView) ((LinearLayout) row(chat, i).getChildAt(1)).getChildAt(1)).getText().toString();
    }

    @Test
    public void chatFromTheUserPageSendsShowsAndOpensPortraits() {
        int host = newAccount("女").getUser().getUid();
        int me = startAsNew("男").getUser().getUid();
        Message incoming = Message.obtain("" + host, Conversation.ConversationType.PRIVATE, TextMessage.obtain("你好呀"));
        incoming.setSenderUserId("" + host);
        stored(host).add(incoming);

        ConversationActivity chat = launch(ConversationActivity.class, chatWith(host));
        assertEquals(UserPageTest.nick(host), text(chat.getWindow().getDecorView(), R.id.title_text));
        send(chat, "在吗");
        send(chat, "周末有空吗");
        LinearLayout rows = chat.getWindow().getDecorView().findViewWithTag("messages");
        assertEquals(3, rows.getChildCount());
        assertEquals("你好呀", said(chat, 0));
        assertEquals("在吗", said(chat, 1));
        assertEquals("周末有空吗", said(chat, 2));
        // Index 2 is the second message sent, after the seeded one, and its sender must be me.
        assertEquals("" + me, stored(host).get(2).getSenderUserId());
        assertEquals("", ((EditText) chat.getWindow().getDecorView().findViewWithTag("input")).getText().toString());

        // Tapping one's own portrait opens nothing; tapping the host's portrait opens the host's
        // user page.
        row(chat, 2).getChildAt(0).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
        row(chat, 0).getChildAt(0).performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(host, page.getIntExtra("uid", 0));
    }

    @Test
    public void nonVipGetsTheVipPromptWhenFreeMessagesRunOut() {
        int host = newAccount("女").getUser().getUid();
        int me = startAsNew("男").getUser().getUid();
        // free > 1 is asserted so the loop sends several messages before the limit is reached.
        int free = AppConfig.imFreeCount;
        assertTrue(free > 1);
        // The controller is kept so the activity can later be paused and resumed.
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, chatWith(host)).setup();
        ConversationActivity chat = controller.get();
        for (int i = 1; i <= free; i++) send(chat, "第" + i + "条");
        assertEquals(free, stored(host).size());

        // Message number free + 1 is refused: the store keeps free entries and the VIP prompt
        // appears.
        send(chat, "还在吗");
        assertEquals(free, stored(host).size());
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("VIP会员无限畅聊", text(prompt, R.id.msg_textview));
        click(prompt, R.id.ok_button2);
        Intent vipPage = nextStarted(chat);
        assertEquals(WebViewActivity.class.getName(), vipPage.getComponent().getClassName());
        assertEquals("VIP会员", vipPage.getStringExtra("title"));

        server.makeVip(me, System.currentTimeMillis() + 3600_000L);
        // The VIP state is awaited only after a pause and resume, so resuming is what lets the new
        // status reach UserSession.
        controller.pause().resume();
        waitUntil(() -> UserSession.getInstance().isVip());
        send(chat, "还在吗");
        assertEquals(free + 1, stored(host).size());
        // Rows 0 to free - 1 hold the earlier sends, so row free is the message that went through.
        assertEquals("还在吗", said(chat, free));
    }
}
