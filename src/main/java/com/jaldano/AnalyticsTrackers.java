package com.jaldano;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to obtain the tracker implementation 
 * for late initialisations of google analytics tracker
 */

public final class AnalyticsTrackers {

    // singleton instance 
    private static AnalyticsTrackers instance;

    /**
     * Creator friendly targets for different trackers used
     */
    public enum Target {
        APP,
    }

    /**
     * Trackers are built lazily on first request and then reused; access to the map is serialized
     * by the synchronized getTracker.
     */
    private final Map<Target, Tracker> trackers = new HashMap<Target, Tracker>();
    private final Context context;

    private AnalyticsTrackers(Context context) {
        // Only the application context is kept, so the singleton never holds on to the activity
        // that was passed in.
        this.context = context.getApplicationContext();
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    /**
     * Allowed only once: a second call throws instead of replacing the instance and its cached
     * trackers.
     */
    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    /**
     * @param target Method params to specify the target responsible of the
     *               analytics event
     * @return the tracker of the specified target
     */
    public synchronized Tracker getTracker(Target target) {
        if (!trackers.containsKey(target)) {
            switch (target) {
                case APP:
                    trackers.put(target, GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker));
                    break;

                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }

        return trackers.get(target);
    }
}
