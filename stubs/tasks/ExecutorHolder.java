package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Stand-in for Play services' TaskExecutors. */
public final class ExecutorHolder {

    /** Runs on the main thread. */
    public static final Executor MAIN = command -> new Handler(Looper.getMainLooper()).post(command);
}
