/*
 * Decides by task.exception alone: a non-null one logs a warning with its stack trace under the
 * "FCM" tag, and null logs success; MainActivityTest waits for this line.
 */
package listeners;

import android.util.Log;

import tasks.PendingTask;

/** Logs the outcome of the branch topic subscription. */
public class CompletionListener implements PendingTask.Listener<Void> {

    private static final String TAG = "FCM";

    public CompletionListener(int requestCode) {
    }

    @Override
    public void onComplete(PendingTask<Void> task) {
        if (task.exception != null) {
            Log.w(TAG, "Topic subscription failed", task.exception);
        } else {
            Log.d(TAG, "Subscribed to the branch topic");
        }
    }
}
