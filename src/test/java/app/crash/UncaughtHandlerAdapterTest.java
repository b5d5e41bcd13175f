/*
 * Watches the private _preHandler field through reflection. At the runner's default SDK a dispatch
 * leaves the adapter itself there. Once SDK_INT is forced to 27, the same call replaces it with
 * null.
 */
package app.crash;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UncaughtHandlerAdapterTest {

    @Test
    public void looksForThePreHandlerOnlyOnApi26And27() throws Exception {
        UncaughtHandlerAdapter adapter = new UncaughtHandlerAdapter();
        // A null thread is passed at both SDK levels, so the dispatch must work without one.
        adapter.dispatchUncaughtException(null, new RuntimeException());
        assertSame(adapter, ReflectionHelpers.getField(adapter, "_preHandler"));

        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        // This JVM's Thread has no pre-handler: the lookup caches null and nothing is called
        adapter.dispatchUncaughtException(null, new RuntimeException());
        assertNull(ReflectionHelpers.getField(adapter, "_preHandler"));
    }
}
