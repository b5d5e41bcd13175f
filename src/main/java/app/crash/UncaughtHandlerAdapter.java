package app.crash;

import android.os.Build;

import dispatch.ContextExceptionHandler;
import execution.AbstractContextElement;
import execution.ExecutionContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Context exception handler that, on API 26 and 27 only, passes the exception to the thread's
 * uncaught-exception pre-handler when the platform exposes one. Other API levels do nothing.
 */
public final class UncaughtHandlerAdapter extends AbstractContextElement implements ContextExceptionHandler {
    // Holds this until resolved, then the pre-handler getter or null
    private volatile Object _preHandler = this;

    @Override
    public void dispatchUncaughtException(ExecutionContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            Object obj = this._preHandler;
            Method method = null;
            // `this` means "not looked up yet". The reflective lookup runs once and caches either
            // a public static method or null. Any failure caches null, so later calls skip
            // reflection.
            if (obj == this) {
                try {
                    Method method2 = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                    int modifiers = method2.getModifiers();
                    if (Modifier.isPublic(modifiers)) {
                        boolean isStatic = Modifier.isStatic(modifiers);
                        if (isStatic) {
                            method = method2;
                        }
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
                obj = method.invoke((Object) null, new Object[0]);
            } else {
                obj = null;
            }
            // A null result, or one that is not a handler, is ignored.
            if (obj instanceof Thread.UncaughtExceptionHandler) {
            } else {
                obj = null;
            }
            Thread.UncaughtExceptionHandler t = (Thread.UncaughtExceptionHandler) obj;
            if (t != null) {
                t.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }

    public UncaughtHandlerAdapter() {
        super(ContextExceptionHandler.Key.INSTANCE);
    }
}
