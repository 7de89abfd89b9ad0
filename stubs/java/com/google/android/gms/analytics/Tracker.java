// Stand-in for the analytics SDK's Tracker: each hit is its fields plus the hit's own parameters, kept by GoogleAnalytics.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        fields.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void setReferrer(String referrer) {
        fields.put("&dr", referrer);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        if (analytics.campaign != null)
            hit.put("&cc", analytics.campaign);
        hit.putAll(params);
        analytics.hits.add(hit);
    }
}
