// Stand-in for Firebase Analytics' FirebaseAnalytics (com.google.firebase:firebase-analytics),
// which is not served. Nothing is sent anywhere: the events logged are kept in memory, one instance
// per application, where a test can read them; user properties are not kept.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final Context applicationContext;
    private final List<Pair<String, Bundle>> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context applicationContext = Objects.requireNonNull(context, "context must not be null").getApplicationContext();
        // Unlike the SDK's single instance, a new application context replaces it here and drops
        // the events logged so far.
        if (instance == null || instance.applicationContext != applicationContext) {
            instance = new FirebaseAnalytics(applicationContext);
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (loggedEvents) {
            loggedEvents.add(new Pair<>(name, new Bundle(params)));
        }
    }

    public void setUserProperty(String name, String value) {
    }

    /** For tests: the events logged so far, in order, each with a copy of its parameters. */
    public List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }

    public static class Event {
        public static final String JOIN_GROUP = "join_group";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String GROUP_ID = "group_id";
        public static final String ITEM_ID = "item_id";
    }
}
