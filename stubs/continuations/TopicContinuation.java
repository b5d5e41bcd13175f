package continuations;

import com.google.firebase.messaging.Store;

import tasks.CompletableTask;
import tasks.PendingTask;

/** Stand-in for FCM's topic subscription step: subscribes the topic in the store. */
public class TopicContinuation {

    private final String topic;

    public TopicContinuation(int operation, String topic) {
        this.topic = topic;
    }

    /** Returns the task that completes when the store holds the topic. */
    public PendingTask<Void> then(Store store) {
        CompletableTask<Void> subscribed = new CompletableTask<>();
        // Succeeds at once with no server request, unlike FCM's subscription.
        store.topics.add(topic);
        subscribed.complete(null, null);
        return subscribed;
    }
}
