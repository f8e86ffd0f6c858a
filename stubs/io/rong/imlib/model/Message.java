// Stand-in for the IM SDK's message: a text content sent by a user into a conversation.
package io.rong.imlib.model;

import io.rong.message.TextMessage;

/**
 * Holds only a text content; the sender stays null until RongIM.sendMessage sets it.
 */
public class Message {
    private String targetId;
    private Conversation.ConversationType conversationType;
    private TextMessage content;
    private String senderUserId;

    public static Message obtain(String targetId, Conversation.ConversationType type, TextMessage content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public TextMessage getContent() {
        return content;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }
}
