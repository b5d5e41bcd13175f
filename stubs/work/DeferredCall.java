package work;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.Store;

import java.util.UUID;

import tasks.TaskSource;

/** Stand-in for FCM's token fetch: a random token, issued once and kept in the store. */
public class DeferredCall implements Runnable {

    private final TaskSource<String> source;

    public DeferredCall(FirebaseMessaging messaging, int operation, TaskSource<String> source) {
        this.source = source;
    }

    @Override
    public void run() {
        Store store = FirebaseMessaging.m;
        try {
            synchronized (store) {
                if (store.token == null) {
                    // Made locally at random, while FCM's token comes from a server request.
                    store.token = UUID.randomUUID().toString();
                }
            }
            source.task.complete(store.token, null);
        } catch (RuntimeException e) {
            source.task.complete(null, e);
        }
    }
}
