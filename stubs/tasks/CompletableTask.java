package tasks;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Stand-in for Play services' Task implementation: completed once, it runs its queued listeners. */
public class CompletableTask<T> extends PendingTask<T> {

    public final Queue<Listener<T>> listenerQueue = new ConcurrentLinkedQueue<>();

    private volatile boolean complete;

    /**
     * A repeat call overwrites the result, whereas Play services throws instead.
     */
    public void complete(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        complete = true;
        flushIfComplete();
    }

    public void flushIfComplete() {
        Listener<T> listener;
        while (complete && (listener = listenerQueue.poll()) != null) {
            listener.onComplete(this);
        }
    }

    @Override
    public void addListener(Listener<T> listener) {
        listenerQueue.add(listener);
        flushIfComplete();
    }
}
