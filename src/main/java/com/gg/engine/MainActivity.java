/*
 * Hosts a full-screen WebView that opens the domain handed over by the launching Intent. onCreate
 * first sets up push messaging: it gets the token and subscribes to a topic built from the branch
 * code. It then asks for the notification permission on Android 13 and later, and shows a blocking
 * notice when IS_LIVECHAT is "yes". After that it configures the WebView and calls setupWebView.
 * setupWebView installs clients that send app links out to other apps, fold pop-up windows into
 * the main WebView and stop the swipe-refresh spinner. The back key walks WebView history first.
 */
package com.gg.engine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.FirebaseMessaging;

import appinit.DefaultApp;

import continuations.TopicContinuation;

import dialogs.ButtonClickListener;

import iid.InstanceIdProvider;

import listeners.CompletionListener;
import listeners.TaskListener;

import tasks.CompletableTask;
import tasks.ContinueTask;
import tasks.ExecutorHolder;
import tasks.PendingTask;
import tasks.TaskSource;

import work.DeferredCall;

public class MainActivity extends AppCompatActivity {

    public ProgressDialog progressDialog;
    public SwipeRefreshLayout swipeRefreshLayout;
    public static final int DEFAULT_STATE = 0x00000000;
    public WebView webView;
    /**
     * onCreate replaces this with the URL_DOMAIN extra, which is null when the extra is absent;
     * isWebUrl guards the load that uses it.
     */
    public String domainUrl = "";
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FirebaseMessaging messagingInstance;
        synchronized (FirebaseMessaging.class) {
            messagingInstance = FirebaseMessaging.getInstance(DefaultApp.getInstance());
        }
        // Request the FCM token
        InstanceIdProvider instanceIdProvider = messagingInstance.b;
        PendingTask tokenTask;
        // The token task comes from one of two paths: b's getTokenTask when b is set, or else a
        // DeferredCall queued on executor g with tokenSource, whose task is then used. Either way
        // the same listener is attached.
        if (instanceIdProvider != null) {
            tokenTask = instanceIdProvider.getTokenTask();
        } else {
            TaskSource tokenSource = new TaskSource<>();
            DeferredCall fetchToken = new DeferredCall(messagingInstance, 5, tokenSource);
            messagingInstance.g.execute(fetchToken);
            tokenTask = tokenSource.task;
        }
        tokenTask.addListener(new TaskListener(1));
        //FCM Push Notification
        String branchCode = getString(R.string.branch_code);
        FirebaseMessaging messaging = FirebaseMessaging.c();
        // Example: a branch_code of "abc" gives the topic "branch_abc".
        String topic = "branch_" + branchCode;
        // Subscribe to the branch topic once the subscriber task is ready
        CompletableTask subscriberTask = messaging.i;
        TopicContinuation subscribeToTopic = new TopicContinuation(6, topic);
        CompletableTask subscribeTask = new CompletableTask<>();
        ContinueTask continuation = new ContinueTask(ExecutorHolder.MAIN, subscribeToTopic, subscribeTask, 1);
        // The continuation goes into listenerQueue before flushIfComplete is called, so the flush
        // can see it. It runs on ExecutorHolder.MAIN and reports into subscribeTask, which the
        // CompletionListener then watches.
        subscriberTask.listenerQueue.add(continuation);
        subscriberTask.flushIfComplete();
        subscribeTask.addListener(new CompletionListener(2));
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions skip both the check and the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                        1001);
            }
        }
        //Retrieve domain URL from Intent extras
        domainUrl = getIntent().getStringExtra("URL_DOMAIN");
        // The literal is the receiver, so a missing extra (null) gives false instead of throwing;
        // "YES" and "Yes" also match.
        boolean isLiveChat = "yes".equalsIgnoreCase(getIntent().getStringExtra("IS_LIVECHAT"));


        if (isLiveChat) {
            // Masking uiMode keeps only the night bits, so the other mode flags cannot affect the
            // check.
            boolean isDarkTheme = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES;

            String appName = getString(R.string.app_name);
            String message = appName + " cannot access, please contact us.";

            // Tapping outside won't dismiss the dialog, but setCancelable keeps its default, so
            // the back key still can.
            AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
            dialog.setTitle("Notice");
            dialog.setMessage(message);
            dialog.setCanceledOnTouchOutside(false);

            // White text in dark theme and black otherwise keeps CLOSE readable on the dialog
            // background.
            int textColor = isDarkTheme ? Color.WHITE : Color.BLACK;

            // The span runs from 0 to length, so it colours all five letters of "CLOSE".
            SpannableString negativeButtonText = new SpannableString("CLOSE");
            negativeButtonText.setSpan(
                    new ForegroundColorSpan(textColor),
                    0,
                    negativeButtonText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonText, new ButtonClickListener());
            // show() does not block: onCreate carries on and the WebView still loads behind the
            // notice.
            dialog.show();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);

        // Initialize the SwipeRefreshLayout
        swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        webView = findViewById(R.id.webView);
        WebSettings config = webView.getSettings();
        config.setAllowFileAccess(true);
        config.setDomStorageEnabled(true);
        config.setSaveFormData(true);
        // Cached copies are used even when expired. Because setupWebView clears the cache before
        // the first load, this only reuses what gets cached after that clear.
        config.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        config.setLoadsImagesAutomatically(true);
        config.setJavaScriptEnabled(true);
        config.setJavaScriptCanOpenWindowsAutomatically(true);
        // With multiple windows on, window.open and target=_blank links reach onCreateWindow in
        // setupWebView instead of replacing the current page.
        config.setSupportMultipleWindows(true);

        // The page is laid out at its viewport meta width and zoomed out to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // This call must come after webView and swipeRefreshLayout are looked up, because
        // setupWebView uses both.
        setupWebView();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner started by the pull is stopped by onPageFinished or onReceivedError.
                webView.reload();
            }
        });
    }

    /**
     * This runs only for changes the manifest says the activity handles itself; any other change
     * recreates the activity and runs onCreate again.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first walks WebView history; once none is left, the default handling finishes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Turns the spinner on, then stops it at whichever comes first: the page finishing, a load
     * error, or the 3000 ms timer posted on the calling thread's looper. Once the clients are set,
     * the cache is cleared and domainUrl is loaded if it passes isWebUrl.
     */
    public final void setupWebView() {
        // Try to refresh or load data for 3 seconds
        swipeRefreshLayout.setRefreshing(true);

        // Set a handler to stop the refreshing after 3 seconds
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);

        // Set up a WebViewClient to handle events like page loading and errors
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stop the refresh animation after page load
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload also fires for failed subresources such as images, so the spinner
                // can stop before the main page has finished.
                super.onReceivedError(view, request, error);
                // Stop the refresh animation on an error
                swipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the load, and no prompt is shown.
                handler.cancel();
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String url = uri.toString();

                // WhatsApp
                if (url.startsWith("whatsapp://") ||
                    url.contains("wa.me/") ||
                    url.contains("api.whatsapp.com") ||
                    url.contains("chat.whatsapp.com") ||
                    url.contains("whatsapp")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (isWebUrl(url)) {
                            view.loadUrl(url); // fallback: open a web link in the WebView if it fails
                        }
                    }
                    return true;
                }

                // Facebook
                if (url.startsWith("fb://") || url.contains("facebook")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (isWebUrl(url)) {
                            view.loadUrl(url);
                        }
                    }
                    return true;
                }

                // Instagram
                if (url.contains("instagram://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (isWebUrl(url)) {
                            view.loadUrl(url);
                        }
                    }
                    return true;
                }

                // Telegram
                if (url.startsWith("tg://") || url.contains("t.me/")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (isWebUrl(url)) {
                            view.loadUrl(url);
                        }
                    }
                    return true;
                }

                // YouTube
                if (url.startsWith("youtube://") || url.contains("youtube.com")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (isWebUrl(url)) {
                            view.loadUrl(url);
                        }
                    }
                    return true;
                }

                // Load all other links in the WebView
                view.loadUrl(url);
                // Any other scheme, such as tel: or intent:, is also given to loadUrl rather than
                // to another app.
                return true;
            }
        });

        // Set a WebChromeClient for more advanced functionality
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // This popup WebView is not added to the layout here. It only catches the first
                // navigation, sends it to the main WebView and is then destroyed.
                WebView webView = new WebView(MainActivity.this);
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                        String url = request.getUrl().toString();
                        // Load popup links in the main WebView

                        MainActivity.this.webView.loadUrl(url);
                        // The pop-up is destroyed after its first navigation, so it never shows a
                        // page itself.
                        view.destroy();
                        return true;
                    }

                    // Android versions before API 24 call this String overload; both overloads
                    // send the URL to the main WebView.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        MainActivity.this.webView.loadUrl(url);
                        view.destroy();
                        return true;
                    }
                });
                // The new WebView is handed back to the page through the transport; sendToTarget
                // completes the window creation, and returning true confirms a window was made.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(webView);
                resultMsg.sendToTarget();
                return true;
            }

        });

        // Clear the WebView cache
        webView.clearCache(true);
        // Load a URL
        if (isWebUrl(domainUrl)) {
            // A null, empty or non-web domainUrl loads nothing, and then only the 3-second timer
            // clears the spinner.
            webView.loadUrl(domainUrl);
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }
}
