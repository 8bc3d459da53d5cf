/*
 * Handles Firebase Cloud Messaging events. It stores each new registration token in CachedData and
 * turns incoming messages into system notifications. A message with a notification section is
 * shown with its title and body and an empty intent. A data-only message is read as a chat payload
 * and titled by its type; it is dropped when its channel is the one App reports as active,
 * otherwise it gets an intent that opens ChatActivity for the author and channel. Both paths then
 * share the notification-building step, which runs only when title and body are both non-empty.
 */
package com.renvonix.user.android.controller.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renvonix.user.android.App;
import com.renvonix.user.android.R;
import com.renvonix.user.android.common.cache.CachedData;
import com.renvonix.user.android.common.utils.StringHelper;
import com.renvonix.user.android.view.activity.chat.ChatActivity;
import com.twilio.chat.NotificationPayload;

import java.util.Random;

public class FBMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FBMessagingService";

    private NotificationManager notificationManager;

    public FBMessagingService() {
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // This runs whenever Firebase issues or rotates the token, so the cached kFCMToken value
        // tracks the current one.
        CachedData.setString(CachedData.kFCMToken, token);
        Log.i(TAG, "FCM Token: " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        Log.i(TAG, "onMessageReceived");

        String title = "";
        String message = "";
        Intent intent;

        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();
            // This intent carries no target and no extras.
            intent = new Intent();
        } else {
            // Data-only messages are parsed with the chat SDK's NotificationPayload, which reads
            // the type, body, channel and author from the data map.
            NotificationPayload payload = new NotificationPayload(remoteMessage.getData());
            NotificationPayload.Type type = payload.getType();

            // NEW_MESSAGE and INVITED_TO_CHANNEL get their own titles; any other type gets a fixed
            // default title.
            if (type == NotificationPayload.Type.NEW_MESSAGE)
                title = "New Message";
            else if (type == NotificationPayload.Type.INVITED_TO_CHANNEL)
                title = "New Chat";
            else
                title = "mycashless";

            message = payload.getBody();

            // Skip the notification while the user is viewing this channel
            if (!StringHelper.isEmpty(App.getActiveChannelSid())) {
                // Only an exact match on the channel SID suppresses the notification; with no
                // active channel every chat message is shown.
                if (App.getActiveChannelSid().equals(payload.getChannelSid())) {
                    return;
                }
            }

            String channelTitle = payload.getChannelTitle();
            String identity = payload.getAuthor();

            // The author goes in as operatorIdentity and the channel title as channelIdentity;
            // username and channelName are sent empty.
            intent = new Intent(this, ChatActivity.class);
            intent.putExtra("operatorIdentity", identity);
            intent.putExtra("username", "");
            intent.putExtra("channelIdentity", channelTitle);
            intent.putExtra("channelName", "");
        }

        // A missing title or body, such as a payload without a body, produces no notification at
        // all.
        if (!StringHelper.isEmpty(title) && !StringHelper.isEmpty(message)) {
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
            // PendingIntent, so the newest extras replace earlier ones. It is immutable, so no other
            // app can fill in the empty intent of a notification message.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Random random = new Random();
            // IDs are drawn from 0 to 59999, so each notification usually gets its own entry
            // instead of replacing the previous one.
            int notificationId = random.nextInt(60000);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist only from API 26. Creating a channel again with an
            // existing id only updates its name and description, so repeating this on every
            // message keeps the user's settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                        new NotificationChannel(getString(R.string.default_notification_channel_id), "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);

                notificationChannel.setDescription("Channel description");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // The builder uses the same channel id string, so on API 26 and up the notification
            // takes that channel's lights and vibration. setOnlyAlertOnce(false) lets a re-posted
            // id alert again.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setContentText(message)
                    .setOnlyAlertOnce(false);

            mBuilder.setSmallIcon(R.drawable.ic_stat);
            mBuilder.setColor(ContextCompat.getColor(getBaseContext(), R.color.colorTransparent));
            notificationManager.notify(notificationId, mBuilder.build());
        }
    }
}
