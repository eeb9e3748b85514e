/*
 * Base activity that, on creation, obtains the shared Google Analytics instance, takes a tracker
 * from it and applies the opt-out setting; subclasses read the tracker through getTracker.
 */
package com.zalrator.colorblind.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class ColorblindActivity extends SherlockFragmentActivity {
    Tracker gaTracker;
    GoogleAnalytics googleAnalytics;

    boolean gaEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        googleAnalytics = GoogleAnalytics.getInstance(getApplicationContext());
        if (googleAnalytics != null) {
            gaTracker = googleAnalytics.getTracker("UA-XXXXXXXX-X");
            // Opt-out is the inverse of gaEnabled, so the default true keeps reporting on.
            googleAnalytics.setAppOptOut(!gaEnabled);
        }
    }

    public Tracker getTracker() {
        return gaTracker;
    }

}
