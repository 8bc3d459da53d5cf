// Stand-in for the chat SDK's Channel (com.twilio:chat-android is not served here).
package com.twilio.chat;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One client's view of a channel that the in-memory service (ChatClient) keeps.
 */
public class Channel {
    public enum ChannelStatus { JOINED, INVITED, NOT_PARTICIPATING }
    public enum SynchronizationStatus { ALL }
    public enum ChannelType { PUBLIC, PRIVATE }
    public enum UpdateReason {}

    /**
     * What the service keeps of a channel, shared by every client's view of it.
     */
    static class Data {
        final String sid, uniqueName, friendlyName, createdBy;
        final JSONObject attributes;
        final ChannelType type;
        final Set<String> members = new HashSet<>(), invited = new HashSet<>();
        final List<Message> messages = new ArrayList<>();
        /** Each listener with the view it was added through. */
        final Map<ChannelListener, Channel> listeners = new IdentityHashMap<>();

        Data(String sid, String uniqueName, String friendlyName, JSONObject attributes, ChannelType type, String createdBy) {
            this.sid = sid;
            this.uniqueName = uniqueName;
            this.friendlyName = friendlyName;
            this.attributes = attributes;
            this.type = type;
            this.createdBy = createdBy;
        }

        /** A private channel is seen only by its creator, its members and those invited. */
        boolean isVisibleTo(String identity) {
            return type == ChannelType.PUBLIC || createdBy.equals(identity) || members.contains(identity) || invited.contains(identity);
        }
    }

    final ChatClient client;
    final Data data;

    Channel(ChatClient client, Data data) {
        this.client = client;
        this.data = data;
    }

    public String getSid() {
        return data.sid;
    }

    public String getUniqueName() {
        return data.uniqueName;
    }

    public String getFriendlyName() {
        return data.friendlyName;
    }

    public JSONObject getAttributes() {
        return data.attributes;
    }

    public ChannelStatus getStatus() {
        if (data.members.contains(client.identity)) return ChannelStatus.JOINED;
        return data.invited.contains(client.identity) ? ChannelStatus.INVITED : ChannelStatus.NOT_PARTICIPATING;
    }

    /**
     * Held in memory, a channel is always fully synchronized.
     */
    public SynchronizationStatus getSynchronizationStatus() {
        return SynchronizationStatus.ALL;
    }

    /**
     * Joining raises no onMemberAdded or onChannelJoined in this stub, while the SDK reports a
     * member joining to the channel's listeners.
     */
    public void join(StatusListener listener) {
        data.invited.remove(client.identity);
        data.members.add(client.identity);
        ChatClient.post(listener::onSuccess);
    }

    public Messages getMessages() {
        return new Messages(this);
    }

    public Members getMembers() {
        return new Members(data);
    }

    public void addListener(ChannelListener listener) {
        data.listeners.put(listener, this);
    }

    /**
     * Removes the listeners added through this view.
     */
    public void removeAllListeners() {
        data.listeners.values().removeIf(view -> view == this);
    }

    /**
     * Removes the channel from the service and tells every connected client.
     */
    public void destroy(StatusListener listener) {
        ChatClient.channels.remove(data.sid);
        for (ChatClient other : new ArrayList<>(ChatClient.clients)) {
            ChatClientListener clientListener = other.listener;
            if (clientListener != null) {
                Channel view = new Channel(other, data);
                ChatClient.post(() -> clientListener.onChannelDeleted(view));
            }
        }
        ChatClient.post(listener::onSuccess);
    }
}
