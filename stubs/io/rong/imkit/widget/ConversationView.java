// Stand-in for the IM SDK's conversation screen: the private chat named by the hosting Activity's Intent data.
package io.rong.imkit.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * Shows the private chat whose targetId is in the query of the hosting Activity's Intent data, so
 * the Context must be an Activity started the way startPrivateChat starts it. Each refresh
 * rebuilds every row from RongIM's store, and the store observer added while attached keeps the
 * list current. Sending empty text does nothing, and the input clears only on success.
 */
public class ConversationView extends LinearLayout {
    private final String targetId;
    private final ScrollView scrollView;
    private final LinearLayout messageList;
    private final EditText input;

    private final Runnable storeObserver = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public ConversationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Uri data = ((Activity) context).getIntent().getData();
        targetId = data == null ? null : data.getQueryParameter("targetId");

        scrollView = new ScrollView(context);
        messageList = new LinearLayout(context);
        messageList.setOrientation(VERTICAL);
        messageList.setTag("messages");
        scrollView.addView(messageList);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(context);
        input = new EditText(context);
        input.setTag("input");
        inputBar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button sendBtn = new Button(context);
        sendBtn.setText("发送");
        sendBtn.setTag("send");
        inputBar.addView(sendBtn);
        addView(inputBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.length() == 0) {
                    return;
                }
                Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, TextMessage.obtain(text));
                RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        input.setText("");
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
            }
        });
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RongIM.getInstance().addStoreObserver(storeObserver);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        RongIM.getInstance().removeStoreObserver(storeObserver);
        super.onDetachedFromWindow();
    }

    private void refresh() {
        messageList.removeAllViews();
        int portraitSize = (int) (40 * getResources().getDisplayMetrics().density);
        for (Message message : RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, targetId)) {
            String senderId = message.getSenderUserId();
            UserInfo cached = RongIM.getInstance().getUserInfo(senderId);
            // A sender missing from the user info cache is shown with its id as nick and with no
            // portrait.
            final UserInfo sender = cached != null ? cached : new UserInfo(senderId, senderId, null);

            LinearLayout row = new LinearLayout(getContext());
            ImageView portrait = new ImageView(getContext());
            portrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (sender.getPortraitUri() != null) {
                Glide.with(getContext()).load(sender.getPortraitUri()).into(portrait);
            }
            portrait.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if (listener != null) {
                        listener.onUserPortraitClick(getContext(), Conversation.ConversationType.PRIVATE, sender);
                    }
                }
            });
            row.addView(portrait, new LayoutParams(portraitSize, portraitSize));

            LinearLayout bubble = new LinearLayout(getContext());
            bubble.setOrientation(VERTICAL);
            TextView nick = new TextView(getContext());
            nick.setText(sender.getName());
            bubble.addView(nick);
            TextView content = new TextView(getContext());
            content.setText(message.getContent().getContent());
            bubble.addView(content);
            row.addView(bubble);
            messageList.addView(row);
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(FOCUS_DOWN);
            }
        });
    }
}
