// Stand-in for Firebase Analytics: keeps the logged events in a list and writes them to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    final Context context;
    /** The event recorder. */
    public final Recorder a = new Recorder();

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    /** One instance per application. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context replaces the instance here; Firebase keeps returning its
        // first instance for every later call.
        if (instance == null || instance.context != app) {
            instance = new FirebaseAnalytics(app);
        }
        return instance;
    }

    /** A logged event: its name and a copy of its parameters. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final class Recorder {
        public final List<Event> events = Collections.synchronizedList(new ArrayList<>());

        /** Logs an event. */
        public void zzx(String name, Bundle params) {
            Bundle copy = params != null ? new Bundle(params) : new Bundle();
            events.add(new Event(name, copy));
            StringBuilder text = new StringBuilder(name);
            for (String key : copy.keySet()) {
                text.append(' ').append(key).append('=').append(copy.get(key));
            }
            Log.i("FirebaseAnalytics", text.toString());
        }
    }
}
