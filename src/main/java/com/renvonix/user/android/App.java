/*
 * Initialises the cached preferences and Firebase when the process starts, then builds the one
 * ChatClientManager that screens reach through the static get(). The active channel sid is static
 * and lives apart from the instance, so it can be read or set without one.
 */
package com.renvonix.user.android;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.renvonix.user.android.common.cache.CachedData;
import com.renvonix.user.android.view.activity.chat.ChatClientManager;

/**
 * Sets up the preferences, Firebase and the one chat client manager that every screen shares.
 */
public class App extends Application {
    private static App instance;
    private static String activeChannelSid = "";

    private ChatClientManager chatClientManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that get() returns this instance from here on; get() returns null
        // before onCreate runs.
        instance = this;
        CachedData.init(this);
        // FirebaseInitProvider does this on a device; a second call returns the existing app.
        FirebaseApp.initializeApp(this);
        chatClientManager = new ChatClientManager(this);
    }

    public static App get() {
        return instance;
    }

    public ChatClientManager getChatClientManager() {
        return chatClientManager;
    }

    /**
     * Sid of the chat channel open on screen, "" when none is.
     */
    public static String getActiveChannelSid() {
        return activeChannelSid;
    }

    public static void setActiveChannelSid(String sid) {
        activeChannelSid = sid;
    }
}
