/*
 * Creates a chat client asynchronously. build stores the caller's listener and creates the client
 * in region us1 with the given access token, passing this object as the callback. A success or
 * error is then forwarded to that listener, with errors reduced to their message text. Each build
 * call replaces the stored listener.
 */
package com.renvonix.user.android.view.activity.chat;

import android.content.Context;

import com.renvonix.user.android.controller.api.TaskCompletionListener;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.ChatClient;
import com.twilio.chat.ErrorInfo;

public class ChatClientBuilder extends CallbackListener<ChatClient> {
    private TaskCompletionListener<ChatClient, String> buildListener;
    private Context context;
    public ChatClientBuilder(Context context) {
        this.context = context;
    }

    public void build(String token,
                      TaskCompletionListener<ChatClient, String> listener) {
        ChatClient.Properties props = new ChatClient.Properties.Builder()
                .setRegion("us1")
                .createProperties();

        buildListener = listener;

        // The application context is used, so the client isn't bound to the lifetime of the
        // context passed in.
        ChatClient.create(context.getApplicationContext(), token, props, this);
    }

    @Override
    public void onSuccess(ChatClient chatClient) {
        buildListener.onSuccess(chatClient);
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        buildListener.onError(errorInfo.getMessage());
    }
}
