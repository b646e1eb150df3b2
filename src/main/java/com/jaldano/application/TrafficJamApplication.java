package com.jaldano.application;

import a.a.a.a.c;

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
        t.a(screenName);
        t.a(new HitBuilders.ScreenViewBuilder().a());
        GoogleAnalytics.a(this).h();
    }


    public void trackEvent(String category, String action, String label) {
        Tracker t = getDefaultTracker();
        t.a(new HitBuilders.EventBuilder().a(category).b(action).c(label).a());
    }

    public synchronized Tracker getDefaultTracker() {
        return AnalyticsTrackers.getInstance2().getTracker(AnalyticsTrackers.Target.APP);
    }

    @Override public void onCreate() {
        super.onCreate();
        c.a(this, new com.a.a.a_2());
        instance = this;
        AnalyticsTrackers.initialize2(this);
        AnalyticsTrackers.getInstance2().getTracker(AnalyticsTrackers.Target.APP);

    }
}
