/*
 * Keeps one process-wide GoogleAnalytics instance, created when the application starts, and hands
 * out a single tracker built on first request; it also shows a warning toast when memory runs low.
 */
package com.lanvanex.mobiltvyayini;

import android.app.Application;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {

    private static GoogleAnalytics sAnalytics;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        sAnalytics = GoogleAnalytics.getInstance(this);
    }

    /**
     * Synchronized so that concurrent first calls build only one tracker; onCreate must have run
     * first so sAnalytics is set.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

        @Override
        public void onLowMemory() {
            super.onLowMemory();

            Toast.makeText(getBaseContext(), getString(R.string.DusukCihazBellegiMsg), Toast.LENGTH_LONG).show();
        }
}
