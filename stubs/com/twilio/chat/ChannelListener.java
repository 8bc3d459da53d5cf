// Stand-in for the chat SDK's ChannelListener (com.twilio:chat-android is not served here).
package com.twilio.chat;

/**
 * Events of one channel. The in-memory service sends onMessageAdded; the others have no source
 * here.
 */
public interface ChannelListener {
    void onMessageAdded(Message message);
    void onMessageUpdated(Message message, Message.UpdateReason updateReason);
    void onMessageDeleted(Message message);
    void onMemberAdded(Member member);
    void onMemberUpdated(Member member, Member.UpdateReason updateReason);
    void onMemberDeleted(Member member);
    void onTypingStarted(Channel channel, Member member);
    void onTypingEnded(Channel channel, Member member);
    void onSynchronizationChanged(Channel channel);
}
