// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics-impl, not served by any registry).
package com.google.android.gms.analytics;

/** Analytics tracker with no server: hits are not sent anywhere. */
public class Tracker {
    public void setScreenName(String screenName) {
    }

    public void send(java.util.Map<String, String> params) {
    }
}
