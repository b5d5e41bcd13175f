package permissions;

import android.content.Context;

/** Stand-in for AndroidX's ContextCompat.checkSelfPermission, on the platform's Context. */
public final class PermissionCheck {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
