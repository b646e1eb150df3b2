/*
 * Stand-in for Google Play services' GoogleAnalytics. There is no analytics service here: the hits
 * that trackers send are kept as local hits, and dispatchLocalHits hands them on to the log and to
 * the list of dispatched hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

    private static final String TAG = "GoogleAnalytics";

    private static GoogleAnalytics instance;

    private final Context context;
    private final List<Map<String, String>> localHits = new ArrayList<>();
    private final List<Map<String, String>> dispatchedHits = new ArrayList<>();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    /** One instance per application; a new application (a new test) gets a new one. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new GoogleAnalytics(app);
        }
        return instance;
    }

    /**
     * The configuration resource is ignored here; Google Analytics for Android reads the tracker's
     * settings, such as its tracking ID, from that XML resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(this);
    }

    synchronized void keep(Map<String, String> hit) {
        localHits.add(hit);
        Log.d(TAG, "hit kept: " + hit);
    }

    public synchronized void dispatchLocalHits() {
        for (Map<String, String> hit : localHits) {
            Log.i(TAG, "hit dispatched: " + hit);
        }
        dispatchedHits.addAll(localHits);
        localHits.clear();
    }

    /** Hits sent but not yet dispatched. */
    public synchronized List<Map<String, String>> getLocalHits() {
        return new ArrayList<>(localHits);
    }

    public synchronized List<Map<String, String>> getDispatchedHits() {
        return new ArrayList<>(dispatchedHits);
    }
}
