package tasks;

import com.google.firebase.messaging.Store;

import java.util.concurrent.Executor;

import continuations.TopicContinuation;

/**
 * Stand-in for Play services' continueWithTask: once the task it is queued on succeeds, runs the
 * continuation on the executor and completes target as the task that it returns completes. A
 * failure passes on.
 */
public class ContinueTask implements PendingTask.Listener<Store> {

    private final Executor executor;

    private final TopicContinuation continuation;

    private final CompletableTask<Void> target;

    public ContinueTask(Executor executor, TopicContinuation continuation, CompletableTask<Void> target,
            int flags) {
        this.executor = executor;
        this.continuation = continuation;
        this.target = target;
    }

    @Override
    public void onComplete(PendingTask<Store> task) {
        // A failure skips the continuation here, whereas Play services' continueWithTask still
        // calls it with the failed task.
        if (task.exception != null) {
            target.complete(null, task.exception);
            return;
        }
        executor.execute(() -> {
            try {
                continuation.then(task.result).addListener(next -> target.complete(next.result, next.exception));
            } catch (RuntimeException e) {
                target.complete(null, e);
            }
        });
    }
}
