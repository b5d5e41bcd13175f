/*
 * Runs the launch as a chain of asynchronous calls: checkUpdate goes first. checkDomain follows
 * once no newer build is offered, Later is pressed or the update call fails. openMain then runs
 * with whatever checkDomain gets. Callbacks are posted to the main looper, so each step after a
 * reply runs on the UI thread and may show dialogs or start activities.
 */
package com.gg.engine;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The launcher: creates the notification channel, checks for an update, then asks for the site's
 * domains and opens MainActivity on the first one, or in live-chat mode when there is none.
 */
public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";

    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted notifications use the id "general"; creating a channel that already exists, as on
        // later launches, only updates its name.
        NotificationChannel channel = new NotificationChannel("general", getString(R.string.app_name),
                NotificationManager.IMPORTANCE_HIGH);
        getSystemService(NotificationManager.class).createNotificationChannel(channel);

        // Callbacks come back on the main thread, as on a device
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL whose path does not end in '/', so api_base_url must keep
        // its trailing slash.
        apiService = new Retrofit.Builder()
                .baseUrl(getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(ApiService.class);
        checkUpdate();
    }

    private void checkUpdate() {
        apiService.checkUpdateAndroidApk(getString(R.string.branch_code)).enqueue(new Callback<CheckUpdateResponse>() {
            @Override
            public void onResponse(Call<CheckUpdateResponse> call, Response<CheckUpdateResponse> response) {
                // body() is null for a non-2xx reply, so a server error is handled like "no
                // update" and the launch goes on.
                CheckUpdateResponse body = response.body();
                CheckUpdateResponse.UpdateData data = body == null ? null : body.getData();
                // Only a strictly newer build prompts: with installed versionCode 1, version_code
                // 2 shows the dialog and 1 goes on to checkDomain.
                if (data != null && data.getVersionCode() > installedVersionCode()) {
                    showUpdateDialog(data);
                } else {
                    checkDomain();
                }
            }

            @Override
            public void onFailure(Call<CheckUpdateResponse> call, Throwable t) {
                Log.e(TAG, "check-update failed", t);
                checkDomain();
            }
        });
    }

    /**
     * Returning 0 on NameNotFoundException makes any positive server version count as newer.
     */
    private long installedVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * For a forced update there is no Later button, and back or outside taps don't dismiss, so the
     * launch stops here; otherwise Later resumes it at checkDomain.
     */
    private void showUpdateDialog(CheckUpdateResponse.UpdateData data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Update " + data.getVersionName())
                .setMessage(data.getMessage())
                .setCancelable(!data.isForceUpdate())
                .setPositiveButton("Update", null);
        if (!data.isForceUpdate()) {
            builder.setNegativeButton("Later", (dialog, which) -> checkDomain());
        }
        AlertDialog dialog = builder.show();
        // Set after show, so that Update leaves the dialog open
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getApkUrl()))));
    }

    /**
     * Only the first domain is used; a null body, a missing or empty list and a failed call all
     * pass null, which opens live chat.
     */
    private void checkDomain() {
        apiService.getDomain().enqueue(new Callback<DomainResponse>() {
            @Override
            public void onResponse(Call<DomainResponse> call, Response<DomainResponse> response) {
                DomainResponse body = response.body();
                Log.d(TAG, "check-domains: " + body);
                List<String> domains = body == null ? null : body.getDomains();
                openMain(domains == null || domains.isEmpty() ? null : domains.get(0));
            }

            @Override
            public void onFailure(Call<DomainResponse> call, Throwable t) {
                Log.e(TAG, "check-domains failed", t);
                openMain(null);
            }
        });
    }

    private void openMain(String domain) {
        Intent intent = new Intent(this, MainActivity.class);
        if (domain == null) {
            intent.putExtra("IS_LIVECHAT", "yes");
            intent.putExtra("URL_DOMAIN", getString(R.string.livechat_url));
        } else {
            String targetPath = getIntent().getStringExtra("target_path");
            intent.putExtra("URL_DOMAIN", targetPath == null ? domain : domain + targetPath);
        }
        startActivity(intent);
        // finish() removes the splash from the back stack, so back in MainActivity doesn't return
        // here.
        finish();
    }
}
