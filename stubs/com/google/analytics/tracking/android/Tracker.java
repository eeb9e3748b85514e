// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android), which no registry serves:
// the members the app calls, sending nothing.
package com.google.analytics.tracking.android;

/**
 * Sends events (stand-in: sends nothing).
 */
public class Tracker {
	public void sendEvent(String category, String action, String label, Long value) {
	}
}
