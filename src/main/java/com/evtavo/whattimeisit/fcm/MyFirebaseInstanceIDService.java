/*
 * Turns each incoming push message into log output and, when it carries a notification part, into
 * a system notification. onMessageReceived logs the sender and any data map, then builds a
 * notification from the title and body. It attaches a one-shot intent that opens the store listing
 * for this app. On API 26 and later it registers a channel group and a high-importance channel
 * before posting. onNewToken only logs the refreshed token.
 */
package com.evtavo.whattimeisit.fcm;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evtavo.whattimeisit.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives push messages. A message whose getNotification() is non-null is shown as a notification that opens
 * this app's store page; any other message is only logged.
 */
public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseIIDService";
    /**
     * Used both to build the notification and as the id of the channel created on API 26 and
     * later, so the two must match.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "fire_base_notification_channel";
    /**
     * Serves as the channel's visible name and as both the id and name of its group.
     */
    private static final String NOTIFICATION_CHANNEL_NAME = "Remote NotificationForground";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // The data map is logged only when it has at least one entry; it plays no part in the
        // notification.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message NotificationForground Body: " + remoteMessage.getNotification().getBody());

            //show notification
            String title = remoteMessage.getNotification().getTitle();
            String content = remoteMessage.getNotification().getBody();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The store URI is built from this app's own package name, so a tap opens its store
            // listing.
            intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
            // Request code 120 with FLAG_ONE_SHOT gives a PendingIntent that can be sent only
            // once.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 120, intent, PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
            bigTextStyle.bigText(content);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSmallIcon(R.drawable.ic_deskclock);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setAutoCancel(true);
            // No sound is set on the builder; on API 26 and later the channel's sound applies
            // instead.
            builder.setSound(null);
            builder.setStyle(bigTextStyle);
            builder.setContentIntent(contentIntent);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels and groups exist only from API 26, so older versions post with the builder
            // settings alone. Both the group and the channel are registered on every message with
            // the same ids.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                        NOTIFICATION_CHANNEL_NAME, importance);
                NotificationChannelGroup group = new NotificationChannelGroup(NOTIFICATION_CHANNEL_NAME, NOTIFICATION_CHANNEL_NAME);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannelGroup(group);
                }
                channel.setGroup(NOTIFICATION_CHANNEL_NAME);
                channel.setSound(alarmSound, null);
                // The pattern holds two zero-millisecond entries: a zero delay and a zero-length
                // vibration.
                channel.setVibrationPattern(new long[]{0, 0});

                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(channel);
                }
                builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            }

            if (mNotificationManager != null) {
                // The fixed id 120 makes each new message replace the previous notification if it
                // is still shown.
                mNotificationManager.notify(120, builder.build());
            }


        }


    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "onNewToken: " + token);
    }
}
