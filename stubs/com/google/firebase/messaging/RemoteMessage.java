package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

/** Stand-in for FCM's RemoteMessage: b is the delivered bundle; c and d are built from it. */
public class RemoteMessage {

    public final Bundle b;

    public Map<String, String> c;

    public Notification d;

    public RemoteMessage(Bundle bundle) {
        // Sets only b, while FCM's RemoteMessage builds its data map and notification from the
        // bundle.
        b = bundle;
    }

    public static class Notification {

        public final String a;

        public final String b;

        public Notification(v params) {
            a = params.bundle.getString("gcm.n.title");
            b = params.bundle.getString("gcm.n.body");
        }
    }
}
