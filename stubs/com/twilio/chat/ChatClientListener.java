// Stand-in for the chat SDK's ChatClientListener (com.twilio:chat-android is not served here).
package com.twilio.chat;

/**
 * Client-wide events. The in-memory service sends onChannelDeleted and onUserUpdated; the others
 * have no source here.
 */
public interface ChatClientListener {
    void onChannelAdded(Channel channel);
    void onChannelUpdated(Channel channel, Channel.UpdateReason updateReason);
    void onChannelDeleted(Channel channel);
    void onChannelInvited(Channel channel);
    void onChannelJoined(Channel channel);
    void onChannelSynchronizationChange(Channel channel);
    void onConnectionStateChange(ChatClient.ConnectionState connectionState);
    void onTokenExpired();
    void onTokenAboutToExpire();
    void onClientSynchronization(ChatClient.SynchronizationStatus synchronizationStatus);
    void onError(ErrorInfo errorInfo);
    void onUserUpdated(User user, User.UpdateReason updateReason);
    void onUserSubscribed(User user);
    void onUserUnsubscribed(User user);
    void onNewMessageNotification(String channelSid, String messageSid, long messageIndex);
    void onAddedToChannelNotification(String channelSid);
    void onInvitedToChannelNotification(String channelSid);
    void onRemovedFromChannelNotification(String channelSid);
    void onNotificationSubscribed();
    void onNotificationFailed(ErrorInfo errorInfo);
}
