package tasks;

import java.util.concurrent.Executor;

/** Stand-in for the executor type that Play services' continuations run on. */
public interface TaskExecutor extends Executor {
}
