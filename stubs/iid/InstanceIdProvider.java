package iid;

import tasks.PendingTask;

/** Stand-in for FCM's legacy instance-id provider; FirebaseMessaging has none here. */
public interface InstanceIdProvider {

    PendingTask<String> getTokenTask();
}
