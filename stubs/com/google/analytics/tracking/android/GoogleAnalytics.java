// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android), which no registry serves:
// the members the app calls, sending nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Hands out trackers (stand-in: they send nothing).
 */
public class GoogleAnalytics {
	private static final GoogleAnalytics instance = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return instance;
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker();
	}

	public void setAppOptOut(boolean optOut) {
	}
}
