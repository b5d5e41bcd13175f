/*
 * Plays the whole launch against the local ApiServer and prints what happens rather than
 * asserting. SplashActivity is built from the launcher intent, and the main looper is driven until
 * the activity finishes or shows a dialog. MainActivity is then built from the intent it started,
 * to print the URL its WebView loaded. startApi and settle also serve SplashActivityTest.
 */
package com.gg.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** The README's start command: the host's part, Robolectric being the app's host here. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    static HttpServer startApi(Path dataFile) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only the port is taken from api_base_url; the server binds loopback, so that URL's host
        // must lead to this machine.
        return ApiServer.start(Uri.parse(context.getString(R.string.api_base_url)).getPort(), dataFile);
    }

    /** Runs the main looper until settled holds, 5 s at most. */
    static void settle(BooleanSupplier settled) throws InterruptedException {
        // 250 rounds of 20 ms make the 5 s cap. The sleep gives the HTTP client's thread time to
        // answer, and idle() runs the callbacks it posted to the paused main looper. Running out
        // of rounds is silent, so callers check afterwards.
        for (int i = 0; i < 250 && !settled.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void launch() throws Exception {
        HttpServer server = startApi(Path.of("stubs/api-data.json"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            settle(() -> splash.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null) {
                System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
            }
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                System.out.println("Started " + next.getComponent().getShortClassName() + " with " + next.getExtras());
                MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
                System.out.println("WebView loaded " + shadowOf(main.webView).getLastLoadedUrl());
            }
        } finally {
            server.stop(0);
        }
    }
}
