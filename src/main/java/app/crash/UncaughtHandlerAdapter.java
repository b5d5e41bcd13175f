/*
 * Passes an exception reported through a context on to the thread pre-handler, but only on Android
 * 8.0 and 8.1 (API 26–27). The static getter Thread.getUncaughtExceptionPreHandler is found by
 * reflection once, and the result is kept in _preHandler so later calls skip the lookup. Each call
 * invokes that getter and hands the exception, with the current thread, to the handler it returns.
 * Other API levels do nothing.
 */
package app.crash;

import android.os.Build;

import dispatch.ContextExceptionHandler;
import execution.AbstractContextElement;
import execution.ExecutionContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class UncaughtHandlerAdapter extends AbstractContextElement implements ContextExceptionHandler {
    // Holds this until resolved, then the pre-handler getter or null
    private volatile Object _preHandler = this;

    @Override
    public void dispatchUncaughtException(ExecutionContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Object obj = this._preHandler;
            Method method = null;
            // Reflection runs only while the sentinel is still in place; a failed lookup stores
            // null, so it is never retried.
            if (obj == this) {
                try {
                    Method getter = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                    int modifiers = getter.getModifiers();
                    // A getter that is not public static counts as absent, so null is cached for
                    // it.
                    if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
                        method = getter;
                    }
                    obj = method;
                } catch (Throwable unused) {
                    obj = null;
                }
                this._preHandler = obj;
            }
            if (obj != null) {
                method = (Method) obj;
            }
            if (method != null) {
                // The receiver is null because the getter is static; errors from invoke propagate
                // as the declared exceptions.
                obj = method.invoke(null);
            } else {
                obj = null;
            }
            if (!(obj instanceof Thread.UncaughtExceptionHandler)) {
                obj = null;
            }
            Thread.UncaughtExceptionHandler handler = (Thread.UncaughtExceptionHandler) obj;
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }

    public UncaughtHandlerAdapter() {
        super(ContextExceptionHandler.Key.INSTANCE);
    }
}
