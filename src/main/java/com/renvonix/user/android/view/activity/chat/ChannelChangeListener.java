/*
 * Callbacks that a listener receives when the set of chat channels changes.
 */
package com.renvonix.user.android.view.activity.chat;

public interface ChannelChangeListener {
    void onChannelAdded();
    void onChannelUpdated();
    void onChannelRemoved();
    void onAllChannelsReloaded();
}
