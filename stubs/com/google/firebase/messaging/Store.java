package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for FCM's store: the token once issued, and the subscribed topics. */
public class Store {

    /**
     * Held in memory only, whereas FCM's store persists the token.
     */
    public volatile String token;

    public final Set<String> topics = ConcurrentHashMap.newKeySet();
}
