// Stand-in for Google Analytics' Tracker: setScreenName sets the screen name, send sends a hit,
// which here is only written to the log with that screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only logs; the SDK's send dispatches the hit to Analytics.
     */
    public void send(Map<String, String> hit) {
        Log.i("Analytics", "hit " + hit + " screen " + screenName);
    }
}
