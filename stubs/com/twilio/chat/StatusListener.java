// Stand-in for the chat SDK's StatusListener (com.twilio:chat-android is not served here).
package com.twilio.chat;

import android.util.Log;

/**
 * Outcome of a request to the chat service that returns nothing, delivered on the main looper.
 */
public abstract class StatusListener {
    public abstract void onSuccess();

    /**
     * Callers may override this and call through; by default the error is only logged.
     */
    public void onError(ErrorInfo errorInfo) {
        Log.e("StatusListener", errorInfo.getCode() + ": " + errorInfo.getMessage());
    }
}
