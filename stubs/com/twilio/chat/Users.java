// Stand-in for the chat SDK's Users (com.twilio:chat-android is not served here).
package com.twilio.chat;

public class Users {
    private final ChatClient client;

    Users(ChatClient client) {
        this.client = client;
    }

    /**
     * Answers the user and, from then on, tells this client's listener when it goes online or
     * offline.
     */
    public void getAndSubscribeUser(String identity, CallbackListener<User> listener) {
        client.subscribed.add(identity);
        User user = new User(identity);
        ChatClient.post(() -> listener.onSuccess(user));
    }

    public User getMyUser() {
        return new User(client.identity);
    }
}
