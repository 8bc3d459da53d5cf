// Stand-in for the chat SDK's ChatClient (com.twilio:chat-android is not served here, nor its
// service): the chat service runs in memory, shared by every client in the process.
package com.twilio.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatClient {
    /**
     * Both enums are empty in this stub, so no state can be reported, while the SDK's connection
     * states include CONNECTING, CONNECTED and DISCONNECTED.
     */
    public enum ConnectionState {}
    public enum SynchronizationStatus {}

    public static class Properties {
        private Properties() {
        }

        public static class Builder {
            /**
             * The in-memory service serves every region.
             */
            public Builder setRegion(String region) {
                return this;
            }

            public Properties createProperties() {
                return new Properties();
            }
        }
    }

    // The service's state: connected clients, channels by sid, users' friendly names
    static final List<ChatClient> clients = new ArrayList<>();
    static final Map<String, Channel.Data> channels = new LinkedHashMap<>();
    static final Map<String, String> friendlyNames = new HashMap<>();

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    static Channel.Data findChannel(String sidOrUniqueName) {
        for (Channel.Data data : channels.values()) {
            if (data.sid.equals(sidOrUniqueName) || sidOrUniqueName.equals(data.uniqueName)) return data;
        }
        return null;
    }

    static boolean isConnected(String identity) {
        for (ChatClient client : clients) {
            if (client.identity.equals(identity)) return true;
        }
        return false;
    }

    /**
     * Connects a client for the identity that the token names (the backend issues the token as
     * header.payload.signature, the payload being base64url JSON with "identity").
     */
    public static void create(Context context, String token, Properties properties, CallbackListener<ChatClient> listener) {
        String identity;
        try {
            // Only the payload's identity is read here, and the signature and expiry go unchecked,
            // while the real service checks the token before the client connects.
            String payload = new String(Base64.decode(token.split("\\.")[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
            identity = new JSONObject(payload).getString("identity");
        } catch (Exception e) {
            post(() -> listener.onError(new ErrorInfo(20101, "Invalid access token")));
            return;
        }
        ChatClient client = new ChatClient(identity);
        boolean wasOnline = isConnected(identity);
        clients.add(client);
        if (!wasOnline) reachabilityChanged(identity);
        post(() -> listener.onSuccess(client));
    }

    private static void reachabilityChanged(String identity) {
        User user = new User(identity);
        for (ChatClient client : clients) {
            ChatClientListener clientListener = client.listener;
            if (clientListener != null && client.subscribed.contains(identity)) {
                post(() -> clientListener.onUserUpdated(user, User.UpdateReason.REACHABILITY_ONLINE));
            }
        }
    }

    final String identity;
    ChatClientListener listener;
    final Set<String> subscribed = new HashSet<>();

    private ChatClient(String identity) {
        this.identity = identity;
    }

    public Channels getChannels() {
        return new Channels(this);
    }

    public Users getUsers() {
        return new Users(this);
    }

    public void setListener(ChatClientListener listener) {
        this.listener = listener;
    }

    /**
     * Disconnects; the user goes offline once none of its clients is connected.
     */
    public void shutdown() {
        if (clients.remove(this) && !isConnected(identity)) reachabilityChanged(identity);
    }
}
