// Stand-in for the chat SDK's Members (com.twilio:chat-android is not served here).
package com.twilio.chat;

/**
 * The members and invitees of one channel, kept by the in-memory service.
 */
public class Members {
    /** The service's answer to inviting someone who is already in the channel or invited. */
    public static final int ALREADY_MEMBER = 50212;

    private final Channel.Data channel;

    Members(Channel.Data channel) {
        this.channel = channel;
    }

    public void inviteByIdentity(String identity, StatusListener listener) {
        if (channel.members.contains(identity) || channel.invited.contains(identity)) {
            ChatClient.post(() -> listener.onError(new ErrorInfo(ALREADY_MEMBER, "Member already exists")));
            return;
        }
        channel.invited.add(identity);
        ChatClient.post(listener::onSuccess);
    }
}
