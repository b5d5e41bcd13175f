package appcore;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AndroidX's NotificationManagerCompat, on the platform's NotificationManager. No
 * side-channel listener exists here: the side channel's handler posts the task's notification.
 */
public class NotificationManagerWrapper {

    public static final Object sideChannelLock = new Object();

    public static SideChannelManager sideChannelManager;

    public final NotificationManager manager;

    public NotificationManagerWrapper(Context context) {
        manager = context.getSystemService(NotificationManager.class);
    }

    public static class NotifyTask {

        final int id;

        final Notification notification;

        public NotifyTask(String packageName, int id, Notification notification) {
            this.id = id;
            this.notification = notification;
        }
    }

    public static class SideChannelManager {

        public final Handler handler;

        public SideChannelManager(Context context) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            handler = new Handler(Looper.getMainLooper(), message -> {
                NotifyTask task = (NotifyTask) message.obj;
                manager.notify(null, task.id, task.notification);
                return true;
            });
        }
    }
}
