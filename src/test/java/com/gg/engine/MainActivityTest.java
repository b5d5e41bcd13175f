/*
 * Builds MainActivity straight from the extras SplashActivity sends and drives it through
 * Robolectric shadows. The WebViewClient and WebChromeClient are taken from the WebView's shadow
 * and called by hand in place of the browser engine. The tests cover which URLs load, the refresh
 * indicator, link routing, popups, back navigation, the live-chat notice, FCM set-up and the
 * notification permission.
 */
package com.gg.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String SITE = "https://site.test/";

    /**
     * setup() runs onCreate through onResume, so whatever MainActivity does on start has happened
     * when this returns.
     */
    private static MainActivity start(String url, String liveChat) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("URL_DOMAIN", url).putExtra("IS_LIVECHAT", liveChat);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static WebViewClient client(MainActivity activity) {
        return shadowOf(activity.webView).getWebViewClient();
    }

    private static boolean open(MainActivity activity, String url) {
        // The client reads only the request's URL
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        // True means the client claimed the URL instead of letting this WebView load it.
        return client(activity).shouldOverrideUrlLoading(activity.webView, request);
    }

    @Test
    public void loadsOnlyWebUrlsWhileTheIndicatorRuns() {
        // A file: URL loads nothing, whereas SITE is passed to loadUrl.
        assertNull(shadowOf(start("file:///data/x.html", null).webView).getLastLoadedUrl());
        MainActivity activity = start(SITE, null);
        assertEquals(SITE, shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.swipeRefreshLayout.isRefreshing());
        client(activity).onPageFinished(activity.webView, SITE);
        assertFalse(activity.swipeRefreshLayout.isRefreshing());

        activity = start(SITE, null);
        // With no onPageFinished the indicator still stops within 3 s; idleFor moves the paused
        // looper's clock forward so delayed messages run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(activity.swipeRefreshLayout.isRefreshing());

        boolean[] cancelled = {false};
        // An SSL error must be cancelled; passing a null SslError shows the client doesn't read
        // the error itself.
        client(activity).onReceivedSslError(activity.webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void pullToRefreshReloads() {
        MainActivity activity = start(SITE, null);
        client(activity).onPageFinished(activity.webView, SITE);
        // The refresh flag is set again because the earlier onPageFinished cleared it. mListener
        // is SwipeRefreshLayout's private field holding the OnRefreshListener the activity
        // registered, and calling it stands for a pull.
        activity.swipeRefreshLayout.setRefreshing(true);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(activity.swipeRefreshLayout, "mListener");
        listener.onRefresh();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        client(activity).onPageFinished(activity.webView, SITE);
        assertFalse(activity.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void appLinksOpenOutsideAndOtherLinksInTheWebView() {
        MainActivity activity = start(SITE, null);
        // Drops activities started during setup, so getNextStartedActivity below sees only the
        // link's intent.
        shadowOf(activity).clearNextStartedActivities();
        assertTrue(open(activity, "https://wa.me/123"));
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://wa.me/123", external.getDataString());

        // A same-site URL is claimed too, but it is loaded in this WebView rather than handed out.
        assertTrue(open(activity, SITE + "page"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(SITE + "page", shadowOf(activity.webView).getLastLoadedUrl());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(open(activity, "tg://resolve?domain=x"));
        assertEquals(SITE + "page", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void popupLoadsInTheMainWebView() {
        MainActivity activity = start(SITE, null);
        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // onCreateWindow must put a new WebView in the transport and return true; that popup's
        // client sends any URL to the main WebView instead of loading it.
        assertTrue(shadowOf(activity.webView).getWebChromeClient().onCreateWindow(activity.webView, false, true, message));
        WebView popup = transport.getWebView();
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, SITE + "popup");
        assertEquals(SITE + "popup", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void backWalksHistoryBeforeLeaving() {
        MainActivity activity = start(SITE, null);
        shadowOf(activity.webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(activity.webView).setCanGoBack(false);
        // Both down and up are sent because the platform's Activity runs its back handling on the
        // up event of a BACK key tracked from its down event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void liveChatShowsNoticeThatCloseDismisses() {
        MainActivity activity = start("https://chat.test/", "yes");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("Engine cannot access, please contact us.", shadowOf(notice).getMessage().toString());
        assertEquals("https://chat.test/", shadowOf(activity.webView).getLastLoadedUrl());
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // AlertDialog button clicks reach their listener through a Handler message, so the looper
        // must run before the dismissal shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
    }

    @Test
    public void fetchesTokenAndSubscribesBranchTopic() throws Exception {
        start(SITE, null);
        // The token fetch runs on the stub's executor thread, so the test waits up to 5 s for both
        // FCM lines, one each from TaskListener and CompletionListener. It then checks them
        // against the stub's store m.
        LaunchApp.settle(() -> ShadowLog.getLogsForTag("FCM").size() == 2);
        List<String> logs = ShadowLog.getLogsForTag("FCM").stream().map(log -> log.msg).collect(Collectors.toList());
        assertTrue(logs.contains("FCM token: " + FirebaseMessaging.m.token));
        assertTrue(logs.contains("Subscribed to the branch topic"));
        assertTrue(FirebaseMessaging.m.topics.contains("branch_1"));
    }

    @Test
    public void requestsNotificationPermissionOnlyWhenNotGranted() {
        MainActivity activity = start(SITE, null);
        // The request must use code 1001; once the permission is granted, a fresh start asks for
        // nothing.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertNull(shadowOf(start(SITE, null)).getLastRequestedPermission());
    }
}
