/*
 * A non-null task.exception is logged as a warning; otherwise task.result, the token, goes to the
 * debug log under the "FCM" tag that MainActivityTest reads.
 */
package listeners;

import android.util.Log;

import tasks.PendingTask;

/** Logs the FCM token once its task completes, or the failure. */
public class TaskListener implements PendingTask.Listener<String> {

    private static final String TAG = "FCM";

    public TaskListener(int requestCode) {
    }

    @Override
    public void onComplete(PendingTask<String> task) {
        if (task.exception != null) {
            Log.w(TAG, "Fetching the FCM token failed", task.exception);
        } else {
            Log.d(TAG, "FCM token: " + task.result);
        }
    }
}
