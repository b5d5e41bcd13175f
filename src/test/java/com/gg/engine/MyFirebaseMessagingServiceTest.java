/*
 * Delivers messages to MyFirebaseMessagingService in the form the stub FirebaseMessagingService
 * expects: FCM's keys as extras on a MESSAGING_EVENT intent, after checking that the manifest
 * routes that action to it. Each test then reads every notification the shadowed
 * NotificationManager holds. With the permission granted, a notification message posts one that
 * reopens SplashActivity at its target_path. A missing permission or a data-only message posts
 * nothing.
 */
package com.gg.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers a message to the service that the manifest declares for FCM's event. */
    private List<Notification> deliver(Bundle message) throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // resolveService reads the manifest, so a missing or wrong intent filter fails here
        // instead of at delivery.
        ServiceInfo service = app.getPackageManager().resolveService(event, 0).serviceInfo;
        assertEquals(MyFirebaseMessagingService.class.getName(), service.name);
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1, which the stub turns
        // into onMessageReceived.
        Robolectric.buildService(MyFirebaseMessagingService.class, event.putExtras(message)).create().startCommand(0, 1);
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static Bundle message(boolean notification) {
        Bundle message = new Bundle();
        message.putString("target_path", "/promo");
        // Without the gcm.n.* keys the bundle is a data-only message.
        if (notification) {
            message.putString("gcm.n.e", "1");
            message.putString("gcm.n.title", "Hello");
            message.putString("gcm.n.body", "A long body");
        }
        return message;
    }

    @Test
    public void notificationOpensSplashAtTargetPath() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Notification posted = deliver(message(true)).get(0);
        assertEquals("general", posted.getChannelId());
        assertEquals(R.drawable.ic_stat_notification, posted.getSmallIcon().getResId());
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A long body", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("A long body", posted.extras.getString(Notification.EXTRA_BIG_TEXT));
        assertNotEquals(0, posted.flags & Notification.FLAG_AUTO_CANCEL);
        // getSavedIntent exposes the intent inside the PendingIntent, so the tap target is checked
        // without firing it.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("/promo", tap.getStringExtra("target_path"));
    }

    @Test
    public void dataOnlyOrUnpermittedMessagePostsNothing() throws Exception {
        // getAllNotifications is cumulative within a test, so order matters: the unpermitted
        // delivery posts nothing, which leaves the list empty for the data-only check.
        assertTrue(deliver(message(true)).isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(deliver(message(false)).isEmpty());
    }
}
