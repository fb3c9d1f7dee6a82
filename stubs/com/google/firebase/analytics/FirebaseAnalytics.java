package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics' FirebaseAnalytics: one instance per process that keeps every
 * event logged (its name and a copy of its params) in memory, in order, for getLoggedEvents.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;
    private final List<LoggedEvent> loggedEvents = new ArrayList<LoggedEvent>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (loggedEvents) {
            loggedEvents.add(new LoggedEvent(name, params == null ? null : new Bundle(params)));
        }
    }

    /**
     * The events logged so far, oldest first.
     */
    public List<LoggedEvent> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<LoggedEvent>(loggedEvents);
        }
    }

    /**
     * Event names.
     */
    public static class Event {
        public static final String LOGIN = "login";
    }

    /**
     * One logged event: its name and its params (null when none were given).
     */
    public static final class LoggedEvent {
        private final String name;
        private final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        public String getName() {
            return name;
        }

        public Bundle getParams() {
            return params;
        }
    }
}
