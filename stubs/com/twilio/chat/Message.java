// Stand-in for the chat SDK's Message (com.twilio:chat-android is not served here).
package com.twilio.chat;

public class Message {
    public enum UpdateReason {}

    public static class Options {
        String body = "";

        public Options withBody(String body) {
            this.body = body;
            return this;
        }
    }

    public static Options options() {
        return new Options();
    }

    private final long index;
    private final String author, body, dateCreated;

    Message(long index, String author, String body, String dateCreated) {
        this.index = index;
        this.author = author;
        this.body = body;
        this.dateCreated = dateCreated;
    }

    public long getMessageIndex() {
        return index;
    }

    public String getAuthor() {
        return author;
    }

    public String getMessageBody() {
        return body;
    }

    /**
     * ISO 8601 with milliseconds and an offset, e.g. 2026-12-15T10:05:00.000+00:00.
     */
    public String getDateCreated() {
        return dateCreated;
    }
}
