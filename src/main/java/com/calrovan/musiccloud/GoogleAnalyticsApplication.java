/*
 * Application subclass whose getTracker builds a Tracker from the ga_trackingId string resource
 * and returns that same object on every later call.
 */
package com.calrovan.musiccloud;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the one Tracker that the activities send their screen views through. It is made on the
 * first getTracker call.
 */
public class GoogleAnalyticsApplication extends Application {
    private Tracker tracker;

    /**
     * synchronized, so two threads calling at once can't each build a Tracker.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return tracker;
    }
}
