package listeners;

import android.util.Log;

import tasks.PendingTask;

/** Logs the outcome of the branch topic subscription. */
public class CompletionListener implements PendingTask.Listener<Void> {

    private static final String TAG = "FCM";

    private final int requestCode;

    public CompletionListener(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void onComplete(PendingTask<Void> task) {
        if (task.exception != null) {
            Log.w(TAG, "Topic subscription failed (" + requestCode + ")", task.exception);
        } else {
            Log.d(TAG, "Subscribed to the branch topic");
        }
    }
}
