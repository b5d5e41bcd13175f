package com.google.firebase.messaging;

import android.os.Bundle;

/** Stand-in for FCM's notification params: the gcm.n.* keys of a message's bundle. */
public class v {

    final Bundle bundle;

    public v(Bundle bundle) {
        this.bundle = bundle;
    }

    /** True when the bundle carries a notification payload. */
    public static boolean l(Bundle bundle) {
        return "1".equals(bundle.getString("gcm.n.e"));
    }
}
