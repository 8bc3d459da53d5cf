package com.renvonix.user.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.renvonix.user.android.common.cache.CachedData;
import com.renvonix.user.android.controller.service.FBMessagingService;
import com.renvonix.user.android.view.activity.chat.ChatActivity;
import com.renvonix.user.android.view.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Jobs 15 and 16: FCM registration from MainActivity and the notifications of FBMessagingService.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private FBMessagingService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        service = Robolectric.setupService(FBMessagingService.class);
    }

    @Test
    public void withoutPlayServicesTheTokenFetchFailsAndNothingIsStored() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Without Play services there is no condition to wait on, so the looper is simply run for
        // 1.5 seconds of real time to let the failed token task finish before the cache is
        // checked.
        long end = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("", CachedData.getString("fcm_token", ""));
        assertFalse(CachedData.getBoolean("fcm_subscribed", false));
    }

    @Test
    public void aNewTokenIsCachedThenTheAppSubscribesToAllOnce() throws Exception {
        // onNewToken only stores the token; the subscription comes later, from MainActivity.
        service.onNewToken("token-1");
        assertEquals("token-1", CachedData.getString("fcm_token", ""));

        FirebaseMessaging messaging = mock(FirebaseMessaging.class);
        when(messaging.subscribeToTopic("all")).thenReturn(Tasks.forResult(null));
        // The static mock is active only inside this block, so getInstance returns the mock here
        // and the real FirebaseMessaging everywhere else.
        try (MockedStatic<FirebaseMessaging> ignored = mockStatic(FirebaseMessaging.class)) {
            ignored.when(FirebaseMessaging::getInstance).thenReturn(messaging);
            Robolectric.buildActivity(MainActivity.class).setup();
            // The subscription finishes through a Task, so the looper is driven until the cached
            // flag turns true.
            TestSupport.waitFor(() -> CachedData.getBoolean("fcm_subscribed", false));
            verify(messaging).subscribeToTopic("all");

            // A second MainActivity gets a fresh mock; because fcm_subscribed is now cached, it
            // must not subscribe again.
            FirebaseMessaging later = mock(FirebaseMessaging.class);
            ignored.when(FirebaseMessaging::getInstance).thenReturn(later);
            Robolectric.buildActivity(MainActivity.class).setup();
            verify(later, never()).subscribeToTopic("all");
        }
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Builds a chat data message from the data keys the service reads for chats: type, body,
     * channel sid and title, and author.
     */
    private static RemoteMessage chat(String type, String body) {
        return new RemoteMessage.Builder("app").addData("twi_message_type", type).addData("twi_body", body)
                .addData("channel_sid", "CH1").addData("channel_title", "Dinner booking")
                .addData("author", "OPERATOR-PROD-7").build();
    }

    @Test
    public void aNotificationMessageIsShownAsItIs() {
        // gcm.n.e set to 1 marks the bundle as a notification message, so RemoteMessage reads the
        // gcm.n title and body into its notification part.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Carnival");
        bundle.putString("gcm.n.body", "Parades start on February 7.");
        service.onMessageReceived(new RemoteMessage(bundle));

        Notification notification = posted().get(0);
        assertEquals("Carnival", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Parades start on February 7.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(service.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals(R.drawable.ic_stat, notification.getSmallIcon().getResId());
        assertTrue("no other app can fill in its empty intent", shadowOf(notification.contentIntent).isImmutable());
    }

    @Test
    public void chatPushesOpenTheChatUnlessItsChannelIsOnScreen() {
        service.onMessageReceived(chat("twilio.channel.new_message", "Hi"));
        Notification message = posted().get(0);
        assertEquals("New Message", message.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi", message.extras.getString(Notification.EXTRA_TEXT));
        // The tap intent must open ChatActivity and carry the author and the channel title from
        // the message data.
        Intent open = shadowOf(message.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("OPERATOR-PROD-7", open.getStringExtra("operatorIdentity"));
        assertEquals("Dinner booking", open.getStringExtra("channelIdentity"));

        // An invite is titled New Chat instead of New Message.
        service.onMessageReceived(chat("twilio.channel.invite", "Ana invited you"));
        assertTrue(posted().stream().anyMatch(n -> "New Chat".equals(n.extras.getString(Notification.EXTRA_TITLE))));

        // Neither of the next two messages may post anything: the first is for the channel marked
        // as active on screen, the second has an empty body.
        int shown = posted().size();
        App.setActiveChannelSid("CH1");
        service.onMessageReceived(chat("twilio.channel.new_message", "Seen on screen"));
        // The active channel is cleared before the empty-body case, so only the empty body can
        // explain why nothing is posted.
        App.setActiveChannelSid("");
        service.onMessageReceived(chat("twilio.channel.new_message", ""));
        assertEquals(shown, posted().size());
    }
}
