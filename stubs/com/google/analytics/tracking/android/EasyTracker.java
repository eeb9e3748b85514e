// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android), which no registry serves:
// the members the app calls, sending nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;

/**
 * Tracks activity starts and stops (stand-in: records nothing).
 */
public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
