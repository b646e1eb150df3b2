/*
 * Stand-in for Google Play services' analytics Tracker: each hit sent is kept, with the current
 * screen name, by the GoogleAnalytics instance that made the tracker.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private String screenName;

    Tracker(GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only the screen name is added; the library's Tracker also merges its other set fields into
     * each hit.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        analytics.keep(hit);
    }
}
