/*
 * Application subclass that turns on crash reporting, keeps a static reference to itself and sets
 * up analytics when the process starts. Screen views and events then go through one shared APP
 * tracker. onCreate must run first: getInstance returns null before it, and the trackers are
 * initialized there.
 */
package com.jaldano.application;

import io.fabric.sdk.android.Fabric;

import android.app.Application;

import com.jaldano.AnalyticsTrackers;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TrafficJamApplication extends Application {

    // The singleton instance of the Application
    private static TrafficJamApplication instance;

    public static synchronized TrafficJamApplication getInstance() {
        return instance;
    }

    public void trackScreen(String screenName) {
        Tracker t = getDefaultTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends queued hits right away, so screen views go out at once. trackEvent skips this
        // step, so events wait for the library's own dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }


    public void trackEvent(String category, String action, String label) {
        Tracker t = getDefaultTracker();
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    public synchronized Tracker getDefaultTracker() {
        return AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
    }

    @Override public void onCreate() {
        super.onCreate();
        Fabric.with(this, new com.crashlytics.android.Crashlytics());
        // This is the only assignment of instance, so getInstance stays null until this line runs.
        instance = this;
        AnalyticsTrackers.initialize(this);
        // The returned tracker is discarded, so this call matters only for whatever setup
        // getTracker does on first use.
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);

    }
}
