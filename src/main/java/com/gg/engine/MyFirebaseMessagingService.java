/*
 * Turns incoming pushes into system notifications that open SplashActivity when tapped.
 * onMessageReceived fills fields d and c of the message from bundle b when they are null, and
 * ignores messages whose d stays null. It reads target_path from c and passes fields a and b of d
 * to showNotification as the title and message. showNotification builds the tap intent and a
 * big-text notification, then posts it only if POST_NOTIFICATIONS is granted, either directly or
 * through the side-channel manager.
 */
package com.gg.engine;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.v;

import appcore.ExpandedTextStyle;
import appcore.NotificationBuilder;
import appcore.NotificationManagerWrapper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "general";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // d is set only when it is null and v.l(bundle) is true; the result stays on the message
        // for later reads.
        RemoteMessage.Notification cachedNotification = remoteMessage.d;
        Bundle bundle = remoteMessage.b;
        // Build the notification payload from the bundle on first access
        if (cachedNotification == null && v.l(bundle)) {
            remoteMessage.d = new RemoteMessage.Notification(new v(bundle));
        }
        // Check for notification payload
        RemoteMessage.Notification notification = remoteMessage.d;
        // When d is still null the message is dropped, whatever data it carries.
        if (notification == null) {
            return;
        }

        // Collect the data payload, skipping reserved keys
        if (remoteMessage.c == null) {
            ArrayMap data = new ArrayMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    String stringValue = (String) value;
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        data.put(key, stringValue);
                    }
                }
            }
            remoteMessage.c = data;
        }
        // A missing target_path gives null; showNotification treats null and "" alike and adds no
        // extra.
        String targetPath = remoteMessage.c.getOrDefault("target_path", null);

        showNotification(notification.a, notification.b, targetPath);
    }

    private void showNotification(String title, String message, String targetPath) {
        Intent intent = new Intent(this, SplashActivity.class);
        if (targetPath != null && !targetPath.isEmpty()) {
            intent.putExtra("target_path", targetPath);
        }
        // If SplashActivity is already in the task, the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // This keeps the low 32 bits of the clock, which may be negative. Distinct request codes
        // keep each PendingIntent separate, so FLAG_UPDATE_CURRENT won't overwrite an earlier
        // notification's target_path. Two posts in the same millisecond would share one code.
        int uniqueId = (int) System.currentTimeMillis(); // unique each time

        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                uniqueId, // use a unique request code
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationBuilder builder = new NotificationBuilder(this, CHANNEL_ID);
        builder.notification.icon = R.drawable.ic_stat_notification;
        builder.contentTitle = NotificationBuilder.limitLength(title);
        builder.contentText = NotificationBuilder.limitLength(message);
        ExpandedTextStyle style = new ExpandedTextStyle();
        style.bigText = NotificationBuilder.limitLength(message);
        builder.setStyle(style);
        builder.setAutoCancel(true);
        // This applies before Android 8; from 8 on, the importance of channel "general" decides
        // instead.
        builder.priority = Notification.PRIORITY_HIGH;
        builder.contentIntent = pendingIntent;

        // Without the permission, nothing is posted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
                == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            NotificationManagerWrapper notificationManager = new NotificationManagerWrapper(this);
            // A time-based id makes each notification a new entry instead of replacing the
            // previous one.
            int notificationId = (int) System.currentTimeMillis();
            Notification built = builder.build();
            BaseBundle extras = built.extras;
            // Side-channel notifications are handed to the side channel manager instead of posted directly
            if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
                NotificationManagerWrapper.NotifyTask task =
                        new NotificationManagerWrapper.NotifyTask(getPackageName(), notificationId, built);
                // The lock ensures only one sideChannelManager is created, even when messages
                // arrive concurrently.
                synchronized (NotificationManagerWrapper.sideChannelLock) {
                    if (NotificationManagerWrapper.sideChannelManager == null) {
                        NotificationManagerWrapper.sideChannelManager =
                                new NotificationManagerWrapper.SideChannelManager(getApplicationContext());
                    }
                    NotificationManagerWrapper.sideChannelManager.handler.obtainMessage(0, task).sendToTarget();
                }
                notificationManager.manager.cancel(null, notificationId);
            } else {
                notificationManager.manager.notify(null, notificationId, built);
            }
        }
    }


}
