package tasks;

/** Stand-in for Play services' TaskCompletionSource: the producer completes task. */
public class TaskSource<T> {

    public final CompletableTask<T> task = new CompletableTask<>();
}
