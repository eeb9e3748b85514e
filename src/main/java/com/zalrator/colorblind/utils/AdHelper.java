/*
 * Decides when an interstitial ad may appear and shows one as soon as it loads, keeping two
 * timestamps in the default shared preferences. Call onAppStart at launch, check
 * isTimeForIntersitial, then call showIntersitialAd with a JustShowAdListener, whose onReceiveAd
 * displays the ad and calls adShown to record the time.
 */
package com.zalrator.colorblind.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalrator.colorblind.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.lang.ref.WeakReference;

public class AdHelper {
	private static final long AD_AFTER_APP_STARTED_FOR = 1000 * 30; // 30 seconds
	private static final long TIME_BETWEEN_ADS = 1000 * 60 * 5; // 5 minutes
	/**
	 * Held statically so the ad being loaded stays referenced until its listener fires; each new
	 * request replaces it.
	 */
	static InterstitialAd interstitial;

	public static void onAppStart(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		final long now = System.currentTimeMillis();
		settings.edit().putLong("APP_START_TIME", now).commit();
	}

	public static boolean isTimeForIntersitial(Context context) {
		boolean show = false;
		// Ads are only considered when the show_unlock string resource is exactly "true";
		// otherwise false is returned without reading preferences.
		show = context.getString(R.string.show_unlock).equals("true");
		if (show) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			final long startTime = settings.getLong("APP_START_TIME", 0);
			final long now = System.currentTimeMillis();
			// Missing keys read as 0, so with no recorded start or ad both gaps are huge and both
			// checks pass; a start at time t checked at t + 20 s gives 20000 ms, not above 30000,
			// so no ad.
			boolean timeRunning = now - startTime > AD_AFTER_APP_STARTED_FOR;
			final long lastAdTime = settings.getLong("LAST_AD_TIME", 0);
			boolean hasBeenAWhile = now - lastAdTime > TIME_BETWEEN_ADS;
			show = timeRunning && hasBeenAWhile;
		}

		return show;
	}

	public static void showIntersitialAd(Activity context, AdListener listener) {
		interstitial = new InterstitialAd(context, "a1XXXXXXXXXXXXX");
		interstitial.setAdListener(listener);
		interstitial.loadAd(new AdRequest());
	}

	public static void adShown(Context context) {
		final long now = System.currentTimeMillis();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		settings.edit().putLong("LAST_AD_TIME", now).commit();
	}

	public static class JustShowAdListener implements AdListener {
		/**
		 * Weak so a loading ad does not keep the context alive; if it has been collected the ad
		 * still shows but its time is not saved.
		 */
		WeakReference<Context> context;

		public JustShowAdListener(Context context) {
			this.context = new WeakReference<Context>(context);
		}

		@Override
		public void onDismissScreen(Ad arg0) {
		}

		@Override
		public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		}

		@Override
		public void onLeaveApplication(Ad arg0) {
		}

		@Override
		public void onPresentScreen(Ad arg0) {
		}

		@Override
		public void onReceiveAd(Ad ad) {
			if (ad instanceof InterstitialAd) {
				((InterstitialAd) ad).show();
				Context ctx = context.get();
				if (ctx != null) {
					adShown(ctx);
				}
			}
		}

	}
}
