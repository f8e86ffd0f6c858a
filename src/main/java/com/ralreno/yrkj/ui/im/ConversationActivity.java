/*
 * Hosts an IM conversation screen built on RongIM and keeps the user's account figures fresh while
 * it is open. onCreate shows the static title, makes the back button finish the screen, and
 * installs a conversation behaviour listener that opens another user's profile page when their
 * portrait is tapped. Every onResume reloads the account data into UserSession. Between onCreate
 * and onDestroy the screen is registered on EventBus, so a VipPromptEvent posted while it exists
 * opens an upgrade dialog. AppState.inForeground is cleared while the screen exists and set back
 * to true when it is destroyed.
 */
package com.ralreno.yrkj.ui.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.data.AppState;
import com.ralreno.yrkj.data.VipPromptEvent;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.dialog.TipDialog;
import com.ralreno.yrkj.util.DebugLog;
import com.ralreno.yrkj.util.UiHelper;
import com.ralreno.yrkj.rsq.AccountRsq;
import com.ralreno.yrkj.ui.UserPageActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*
 *会话界面
 */
public class ConversationActivity extends BaseActivity {

    /**
     * Static and shared by every instance. Callers set it before starting the activity, because
     * onCreate reads it only once; changing it later does not update a screen that is already
     * open.
     */
    public static String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        EventBus.getDefault().register(this);

        // Stays false until onDestroy sets it back to true, so it spans the whole life of this
        // screen, not just the time it is visible.
        AppState.inForeground = false;

        Button backBtn = (Button) findViewById(R.id.back_btn);
        TextView titleTxt = (TextView) findViewById(R.id.title_text);
        titleTxt.setText(title);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Registered through a static RongIM call, so each new instance replaces the previous
        // listener. onDestroy does not clear it.
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                // Assumes the IM user id is the app's decimal user id. A non-numeric id makes
                // parseInt throw a NumberFormatException.
                int uid = Integer.parseInt(userInfo.getUserId());
                // Ignores the user's own portrait and uid 100. For example, with a signed-in user
                // id of 17, tapping user "2345" starts UserPageActivity with the int extra
                // uid=2345.
                if (UserSession.getInstance().getUserId() != uid && uid != 100) {
                    context.startActivity(new Intent(context, UserPageActivity.class).putExtra("uid", uid));
                }
                // Every callback in this listener returns false, so none of them claims the event
                // for itself.
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first show and on every return to this screen, for example after coming back
        // from the VIP page, so UserSession picks up any change made there.
        loadAccount();
    }

    /**
     * With no threadMode given, EventBus calls this on the thread that posted the event. Building
     * and showing the dialog needs that to be the main thread.
     */
    @Subscribe
    public void onEventMainThread(VipPromptEvent event) {
        TipDialog dialog = new TipDialog(this);
        dialog.setMessage("VIP会员无限畅聊");
        dialog.setMode(0);
        dialog.setCancelText("继续单身");
        // Taps outside the dialog do not dismiss it, so the prompt stays until it is handled
        // through the dialog itself.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOkText("成为VIP");
        dialog.setOkListener(new TipDialog.TipCallback() {
            @Override
            public void onConfirm() {
                //成为会员
                UiHelper.openVipPage(ConversationActivity.this, 1);
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.print("ConversationActivity onDestroy");
        // Unregistering here matches the register call in onCreate. It stops events from reaching
        // a finished activity, which would otherwise try to show dialogs on it.
        EventBus.getDefault().unregister(this);
        AppState.inForeground = true;
    }

    /**
     * Copies the server's account figures into UserSession, diamonds as the jewel count. On failure the
     * previously cached values stay.
     */
    private void loadAccount() {
        // Uses the current session key. The UserSession setters run only when the response arrives
        // and succeeds.
        ApiService.getAccount(this, UserSession.getInstance().getSessionKey(), new Listeners.AccountRsqListener() {
            @Override
            public void onSuccess(AccountRsq rsq) {
                DebugLog.print("getAccount");
                UserSession.getInstance().setCharms(rsq.getData().getCharms());
                UserSession.getInstance().setRichs(rsq.getData().getRichs());
                UserSession.getInstance().setJewelCount(rsq.getData().getDiamonds());
                UserSession.getInstance().setWorths(rsq.getData().getWorths());
                UserSession.getInstance().setVip(rsq.getData().isVip());
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
