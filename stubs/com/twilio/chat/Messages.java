// Stand-in for the chat SDK's Messages (com.twilio:chat-android is not served here).
package com.twilio.chat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The messages of one channel as one client sees them.
 */
public class Messages {
    private final Channel channel;

    Messages(Channel channel) {
        this.channel = channel;
    }

    /**
     * Up to count of the newest messages, oldest first.
     */
    public void getLastMessages(int count, CallbackListener<List<Message>> listener) {
        List<Message> all = channel.data.messages;
        List<Message> last = new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size()));
        ChatClient.post(() -> listener.onSuccess(last));
    }

    /**
     * Stores the message with the next index, this client's identity as its author and the
     * current time, and hands it to the channel's listeners on every client.
     */
    public void sendMessage(Message.Options options, CallbackListener<Message> listener) {
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(new Date());
        Message message = new Message(channel.data.messages.size(), channel.client.identity, options.body, now);
        channel.data.messages.add(message);
        for (ChannelListener channelListener : new ArrayList<>(channel.data.listeners.keySet())) {
            ChatClient.post(() -> channelListener.onMessageAdded(message));
        }
        if (listener != null) {
            ChatClient.post(() -> listener.onSuccess(message));
        }
    }
}
