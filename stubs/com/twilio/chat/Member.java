// Stand-in for the chat SDK's Member (com.twilio:chat-android is not served here): only the type
// that ChannelListener's callbacks name.
package com.twilio.chat;

public class Member {
    public enum UpdateReason {}
}
