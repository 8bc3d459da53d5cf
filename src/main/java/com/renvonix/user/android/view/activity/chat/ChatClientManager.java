/*
 * Keeps the app's single chat client and the listener meant for it. connectClient runs two
 * asynchronous steps, a token fetch and then a client build, and reports an error string from
 * either one to its caller. setClientListener may be called before or after connecting, because
 * the stored listener is applied to the current client and to any later one. shutdown stops the
 * client but does not clear the field, so a caller resets it through setChatClient.
 */
package com.renvonix.user.android.view.activity.chat;

import android.content.Context;

import com.renvonix.user.android.controller.api.AccessTokenFetcher;
import com.renvonix.user.android.controller.api.TaskCompletionListener;
import com.twilio.chat.ChatClient;
import com.twilio.chat.ChatClientListener;

/**
 * Holds the app's one chat client: connects it with a token from the API and hands it the
 * listener of the screen that shows the chat.
 */
public class ChatClientManager {
    private ChatClient chatClient;
    private ChatClientListener clientListener;
    private final AccessTokenFetcher accessTokenFetcher;
    private final ChatClientBuilder chatClientBuilder;

    public ChatClientManager(Context context) {
        accessTokenFetcher = new AccessTokenFetcher();
        chatClientBuilder = new ChatClientBuilder(context);
    }

    public ChatClient getChatClient() {
        return chatClient;
    }

    public void setChatClient(ChatClient chatClient) {
        this.chatClient = chatClient;
    }

    public void setClientListener(ChatClientListener listener) {
        clientListener = listener;
        // With no client yet the listener is only stored, and connectClient applies it once a
        // client has been built.
        if (chatClient != null) {
            chatClient.setListener(listener);
        }
    }

    /**
     * The caller's onSuccess receives null because the new client is read back through
     * getChatClient.
     */
    public void connectClient(final TaskCompletionListener<Void, String> listener) {
        accessTokenFetcher.fetch(new TaskCompletionListener<String, String>() {
            @Override
            public void onSuccess(String token) {
                chatClientBuilder.build(token, new TaskCompletionListener<ChatClient, String>() {
                    @Override
                    public void onSuccess(ChatClient client) {
                        chatClient = client;
                        // A new client has no listener, so this hands it the one set so far.
                        chatClient.setListener(clientListener);
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        listener.onError(errorMessage);
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                // A failed token fetch ends the chain here, and no client is built.
                listener.onError(errorMessage);
            }
        });
    }

    /**
     * Records the name the user typed as the current user's friendly name on the chat service.
     */
    public void updateCurrentUserStatus(String username) {
        // Requires an earlier connectClient to have succeeded, because it reads the user list from
        // chatClient.
        chatClient.getUsers().getMyUser().setFriendlyName(username, null);
    }

    public void shutdown() {
        if (chatClient != null) {
            chatClient.shutdown();
        }
    }
}
