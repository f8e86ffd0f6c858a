// Stand-in for the IM SDK's text message content.
package io.rong.message;

/**
 * Holds only the text, without the SDK's extra field.
 */
public class TextMessage {
    private final String content;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }
}
