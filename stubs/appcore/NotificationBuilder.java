package appcore;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/** Stand-in for AndroidX's NotificationCompat.Builder, on the platform's Notification.Builder. */
public class NotificationBuilder {

    private static final int MAX_TEXT_LENGTH = 5 * 1024;

    public final Notification notification = new Notification();

    public CharSequence contentTitle;

    public CharSequence contentText;

    public int priority;

    public PendingIntent contentIntent;

    private final Context context;

    private final String channelId;

    private ExpandedTextStyle style;

    private boolean autoCancel;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public void setStyle(ExpandedTextStyle style) {
        this.style = style;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    /**
     * Titles and texts reach the platform builder uncut, whereas NotificationCompat.Builder's
     * setters cap them at 5 KiB characters; only icon is read from notification.
     */
    public Notification build() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(priority)
                .setContentIntent(contentIntent)
                .setAutoCancel(autoCancel);
        if (style != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
        }
        return builder.build();
    }

    /** Caps a text at 5 KiB characters. */
    public static CharSequence limitLength(CharSequence text) {
        return text == null || text.length() <= MAX_TEXT_LENGTH ? text : text.subSequence(0, MAX_TEXT_LENGTH);
    }
}
