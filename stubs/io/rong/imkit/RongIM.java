// Stand-in for the IM SDK's RongIM: an in-process session, user-info cache and message store.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Keeps a whole IM session in one process-wide instance with no server: connect succeeds for any
 * non-empty token, and sendMessage passes the message through the send listener and stores it
 * under its conversation. Views learn of new messages only through store observers. Stored
 * messages survive disconnect but not the process, and only sendMessage checks the connected flag.
 */
public class RongIM {

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface OnSendMessageListener {
        // Returns the message to send, or null to drop it.
        Message onSend(Message message);
    }

    private static final RongIM instance = new RongIM();
    private static ConversationBehaviorListener behaviorListener;

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<String, List<Message>> conversations = new HashMap<>();
    private final List<Runnable> storeObservers = new ArrayList<>();
    private boolean connected;
    private UserInfo currentUser;
    private OnSendMessageListener sendMessageListener;

    public static RongIM getInstance() {
        return instance;
    }

    // There is no IM server to resolve the token, so the connected user is the current user info.
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onError(RongIMClient.ErrorCode.TOKEN_INCORRECT);
            return;
        }
        instance.connected = true;
        callback.onSuccess(instance.currentUser == null ? null : instance.currentUser.getUserId());
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUser = userInfo;
        refreshUserInfoCache(userInfo);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public UserInfo getUserInfo(String userId) {
        return userInfoCache.get(userId);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName() + "/conversation/private?targetId="
                + Uri.encode(targetId) + "&title=" + Uri.encode(title));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        if (!connected) {
            callback.onError(message, RongIMClient.ErrorCode.NOT_CONNECTED);
            return;
        }
        message.setSenderUserId(currentUser == null ? null : currentUser.getUserId());
        Message toSend = sendMessageListener == null ? message : sendMessageListener.onSend(message);
        if (toSend == null) {
            callback.onError(message, RongIMClient.ErrorCode.MESSAGE_REFUSED);
            return;
        }
        callback.onAttached(toSend);
        // Unlike the SDK, nothing leaves the device: the message is only added to this process's
        // list, and the observers run on the calling thread before onSuccess.
        getMessages(toSend.getConversationType(), toSend.getTargetId()).add(toSend);
        for (Runnable observer : new ArrayList<>(storeObservers)) {
            observer.run();
        }
        callback.onSuccess(toSend);
    }

    // The messages of a conversation, oldest first.
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        String key = type + ":" + targetId;
        List<Message> messages = conversations.get(key);
        if (messages == null) {
            messages = new ArrayList<>();
            conversations.put(key, messages);
        }
        return messages;
    }

    // Observers run each time a message is stored.
    public void addStoreObserver(Runnable observer) {
        storeObservers.add(observer);
    }

    public void removeStoreObserver(Runnable observer) {
        storeObservers.remove(observer);
    }

    public void logout() {
        disconnect();
    }

    public void disconnect() {
        connected = false;
    }
}
