// Stand-in for the IM SDK's client types: error codes and the connect callback.
package io.rong.imlib;

/**
 * Holds only the error codes these stubs raise.
 */
public class RongIMClient {

    public enum ErrorCode {
        TOKEN_INCORRECT,
        NOT_CONNECTED,
        MESSAGE_REFUSED
    }

    public interface ConnectCallback {
        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }
}
