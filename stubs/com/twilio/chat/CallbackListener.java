// Stand-in for the chat SDK's CallbackListener (com.twilio:chat-android is not served here).
package com.twilio.chat;

import android.util.Log;

/**
 * Result of a request to the chat service, delivered on the main looper.
 */
public abstract class CallbackListener<T> {
    public abstract void onSuccess(T result);

    /**
     * Callers may override this and call through; by default the error is only logged.
     */
    public void onError(ErrorInfo errorInfo) {
        Log.e("CallbackListener", errorInfo.getCode() + ": " + errorInfo.getMessage());
    }
}
