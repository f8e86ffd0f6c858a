// Stand-in for the IM SDK's conversation model: only the conversation type is used.
package io.rong.imlib.model;

/**
 * Only PRIVATE exists.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE
    }
}
