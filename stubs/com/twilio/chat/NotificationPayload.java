// Stand-in for the chat SDK's NotificationPayload (com.twilio:chat-android is not served here).
package com.twilio.chat;

import java.util.Map;

/**
 * Reads the data map of a chat push with the keys that the chat service's push data carries.
 */
public class NotificationPayload {
    public enum Type { UNKNOWN, NEW_MESSAGE, INVITED_TO_CHANNEL }

    private final Map<String, String> data;

    public NotificationPayload(Map<String, String> data) {
        this.data = data;
    }

    private String get(String key) {
        String value = data.get(key);
        return value == null ? "" : value;
    }

    public Type getType() {
        switch (get("twi_message_type")) {
            case "twilio.channel.new_message":
                return Type.NEW_MESSAGE;
            case "twilio.channel.invite":
                return Type.INVITED_TO_CHANNEL;
            // Pushes for being added to or removed from a channel fall to UNKNOWN in this stub,
            // while the SDK gives them types of their own.
            default:
                return Type.UNKNOWN;
        }
    }

    public String getBody() {
        return get("twi_body");
    }

    public String getChannelSid() {
        return get("channel_sid");
    }

    public String getChannelTitle() {
        return get("channel_title");
    }

    public String getAuthor() {
        return get("author");
    }
}
