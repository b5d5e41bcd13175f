package appcore;

import android.app.Activity;

/** Stand-in for AndroidX's ActivityCompat, on the platform's Activity. */
public final class ActivityPermissions {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
