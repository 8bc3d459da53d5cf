// Stand-in for the chat SDK's User (com.twilio:chat-android is not served here).
package com.twilio.chat;

public class User {
    public enum UpdateReason { REACHABILITY_ONLINE }

    private final String identity;

    User(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }

    /**
     * A user is online while a client with its identity is connected.
     */
    public boolean isOnline() {
        return ChatClient.isConnected(identity);
    }

    public void setFriendlyName(String friendlyName, StatusListener listener) {
        ChatClient.friendlyNames.put(identity, friendlyName);
        if (listener != null) {
            ChatClient.post(listener::onSuccess);
        }
    }
}
