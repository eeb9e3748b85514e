// Stand-in for the old AdMob SDK (com.google.ads), which no registry serves: the ad service,
// with no ads to display. loadAd "receives" a blank ad at once; show() presents and dismisses it.
package com.google.ads;

import android.app.Activity;

/**
 * A full screen ad.
 */
public class InterstitialAd implements Ad {
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// Fires at once here; the SDK loads asynchronously.
		if (listener != null) listener.onReceiveAd(this);
	}

	public void show() {
		if (listener != null) {
			listener.onPresentScreen(this);
			listener.onDismissScreen(this);
		}
	}
}
