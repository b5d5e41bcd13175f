package dispatch;

import execution.ExecutionContext;

/** Stand-in for kotlinx.coroutines' CoroutineExceptionHandler. */
public interface ContextExceptionHandler extends ExecutionContext {

    /**
     * Unlike kotlinx's handleException, this declares a checked exception.
     */
    void dispatchUncaughtException(ExecutionContext context, Throwable exception)
            throws ReflectiveOperationException;

    final class Key implements ExecutionContext.Key {

        public static final Key INSTANCE = new Key();
    }
}
