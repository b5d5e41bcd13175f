/*
 * Runs SplashActivity against the local ApiServer, fed from a temporary JSON file, with one
 * scenario per test. A newer optional update's Later goes on, and a forced update stops at its
 * dialog. A domain list is used with a target_path, and an empty list or stopped server falls back
 * to live chat. launch handles any dialog the same way, so each test only sets the data and checks
 * the started intent.
 */
package com.gg.engine;

import static com.gg.engine.LaunchApp.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private HttpServer server;

    @After
    public void stopApi() {
        // Stops the server even after a failure, since every test binds the same port.
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(String domains, int versionCode, boolean force) throws Exception {
        Path data = Files.createTempFile("api", ".json");
        data.toFile().deleteOnExit();
        // Updates are keyed by branch "1", and ApiServer gives no data for another branch, so the
        // update tests need the app's branch_code to match that key.
        Files.writeString(data, "{\"domains\": " + domains + ", \"updates\": {\"1\": {\"version_code\": " + versionCode
                + ", \"version_name\": \"2.0\", \"apk_url\": \"https://a.test/app.apk\", \"force_update\": " + force
                + ", \"message\": \"New version\"}}}");
        server = LaunchApp.startApi(data);
    }

    /** Launches SplashActivity and returns what it started, or null when it went no further. */
    private Intent launch(Intent intent) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        settle(() -> splash.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            assertEquals("New version", shadowOf(dialog).getMessage());
            // Update must start ACTION_VIEW on apk_url and leave the dialog showing. Later is
            // pressed only when visible, since a dialog built without a negative button keeps that
            // button hidden.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent update = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, update.getAction());
            assertEquals("https://a.test/app.apk", update.getDataString());
            assertTrue(dialog.isShowing());
            View later = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (later.getVisibility() == View.VISIBLE) {
                later.performClick();
            }
            // After Later, the splash finishes once openMain runs; a forced update never finishes,
            // so this waits the full 5 s.
            settle(splash::isFinishing);
        }
        // getNextStartedActivity removes what it returns, and the update intent was taken above,
        // so this is MainActivity's intent or null.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newerVersionShowsUpdateAndLaterGoesOn() throws Exception {
        serve("[\"https://a.test\"]", 2, false);
        assertEquals("https://a.test", launch(null).getStringExtra("URL_DOMAIN"));
    }

    @Test
    public void forcedUpdateGoesNoFurther() throws Exception {
        serve("[\"https://a.test\"]", 2, true);
        assertNull(launch(null));
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    }

    @Test
    public void domainListOpensMainOnFirstDomainWithTargetPath() throws Exception {
        serve("[\"https://a.test\", \"https://b.test\"]", 1, false);
        Intent main = launch(new Intent().putExtra("target_path", "/promo"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("https://a.test/promo", main.getStringExtra("URL_DOMAIN"));
        assertNull(main.getStringExtra("IS_LIVECHAT"));
    }

    @Test
    public void noDomainOrFailedCallOpensLiveChat() throws Exception {
        serve("[]", 1, false);
        String liveChat = RuntimeEnvironment.getApplication().getString(R.string.livechat_url);
        for (int i = 0; i < 2; i++) {
            Intent main = launch(null);
            assertEquals("yes", main.getStringExtra("IS_LIVECHAT"));
            assertEquals(liveChat, main.getStringExtra("URL_DOMAIN"));
            server.stop(0);
        }
    }
}
