package appcore;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AndroidX's NotificationManagerCompat, on the platform's NotificationManager. No
 * side-channel listener exists here, so what the side channel's handler is handed goes nowhere.
 */
public class NotificationManagerWrapper {

    public static final Object sideChannelLock = new Object();

    public static SideChannelManager sideChannelManager;

    public final NotificationManager manager;

    public NotificationManagerWrapper(Context context) {
        manager = context.getSystemService(NotificationManager.class);
    }

    public static class NotifyTask {

        /**
         * Keeps none of its arguments, unlike AndroidX's NotifyTask, which holds them to send to
         * side-channel listeners.
         */
        public NotifyTask(String packageName, int id, Notification notification) {
        }
    }

    public static class SideChannelManager {

        public final Handler handler = new Handler(Looper.getMainLooper());

        public SideChannelManager(Context context) {
        }
    }
}
