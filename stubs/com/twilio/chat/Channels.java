// Stand-in for the chat SDK's Channels (com.twilio:chat-android is not served here).
package com.twilio.chat;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The channels of the in-memory service, as one client may see them.
 */
public class Channels {
    private final ChatClient client;

    Channels(ChatClient client) {
        this.client = client;
    }

    /**
     * Finds a channel by its sid or its unique name.
     */
    public void getChannel(String sidOrUniqueName, CallbackListener<Channel> listener) {
        Channel.Data data = ChatClient.findChannel(sidOrUniqueName);
        if (data == null || !data.isVisibleTo(client.identity)) {
            ChatClient.post(() -> listener.onError(new ErrorInfo(50300, "Channel not found")));
            return;
        }
        Channel channel = new Channel(client, data);
        ChatClient.post(() -> listener.onSuccess(channel));
    }

    public ChannelBuilder channelBuilder() {
        return new ChannelBuilder();
    }

    public class ChannelBuilder {
        private String uniqueName, friendlyName;
        private JSONObject attributes = new JSONObject();
        private Channel.ChannelType type = Channel.ChannelType.PUBLIC;

        public ChannelBuilder withUniqueName(String uniqueName) {
            this.uniqueName = uniqueName;
            return this;
        }

        public ChannelBuilder withFriendlyName(String friendlyName) {
            this.friendlyName = friendlyName;
            return this;
        }

        public ChannelBuilder withAttributes(JSONObject attributes) {
            this.attributes = attributes;
            return this;
        }

        public ChannelBuilder withType(Channel.ChannelType type) {
            this.type = type;
            return this;
        }

        /**
         * Creates the channel; a unique name that is taken answers onError.
         */
        public void build(CallbackListener<Channel> listener) {
            if (uniqueName != null && ChatClient.findChannel(uniqueName) != null) {
                ChatClient.post(() -> listener.onError(new ErrorInfo(50307, "Channel with provided unique name already exists")));
                return;
            }
            String sid = "CH" + UUID.randomUUID().toString().replace("-", "");
            Channel.Data data = new Channel.Data(sid, uniqueName, friendlyName, attributes, type, client.identity);
            // No client hears onChannelAdded in this stub, while the SDK tells clients when a
            // channel enters their channel list.
            ChatClient.channels.put(sid, data);
            Channel channel = new Channel(client, data);
            ChatClient.post(() -> listener.onSuccess(channel));
        }
    }
}
