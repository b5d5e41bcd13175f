package tasks;

/** Stand-in for Play services' Task: a result or a failure that arrives later. */
public abstract class PendingTask<T> {

    public T result;

    public Exception exception;

    /** Calls the listener once the task completes; at once when it already has. */
    public abstract void addListener(Listener<T> listener);

    public interface Listener<T> {
        void onComplete(PendingTask<T> task);
    }
}
