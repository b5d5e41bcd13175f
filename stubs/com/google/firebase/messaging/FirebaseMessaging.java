package com.google.firebase.messaging;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import appinit.DefaultApp;
import iid.InstanceIdProvider;
import tasks.CompletableTask;

/**
 * Stand-in for the Firebase Cloud Messaging client. Google's push service can't be had here: the
 * token and the subscribed topics live in the store m.
 */
public class FirebaseMessaging {

    public static final Store m = new Store();

    private static FirebaseMessaging instance;

    /** The legacy instance-id provider: none here. */
    public final InstanceIdProvider b = null;

    /** Runs the token fetch. */
    public final Executor g = Executors.newSingleThreadExecutor();

    /** Completes with what subscribes topics. */
    public final CompletableTask<Store> i = new CompletableTask<>();

    private FirebaseMessaging() {
        i.complete(m, null);
    }

    /**
     * Ignores app and keeps a single instance, unlike Firebase, where each FirebaseApp has its own
     * messaging instance.
     */
    public static synchronized FirebaseMessaging getInstance(DefaultApp app) {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public static FirebaseMessaging c() {
        return getInstance(DefaultApp.getInstance());
    }
}
