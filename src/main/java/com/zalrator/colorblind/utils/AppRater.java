package com.zalrator.colorblind.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zalrator.colorblind.R;

/**
 * Asks the user once to rate the app, after a few launches.
 */
public class AppRater {
	private static final String PREFS = "AppRater";
	private static final String LAUNCH_COUNT = "LAUNCH_COUNT";
	private static final String DONT_SHOW_AGAIN = "DONT_SHOW_AGAIN";
	private static final int LAUNCHES_UNTIL_PROMPT = 3;

	/**
	 * Counts a launch and asks to rate the app once enough launches went by.
	 */
	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// After "rate now" or "no thanks" the app is never counted or prompted again.
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
			return;
		}

		// The count includes this launch and is saved before the prompt, so the first prompt comes
		// on the third launch.
		int launchCount = prefs.getInt(LAUNCH_COUNT, 0) + 1;
		prefs.edit().putInt(LAUNCH_COUNT, launchCount).commit();

		// The check is >= rather than ==, so a dialog closed without a button prompts again on
		// every later launch.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			new AlertDialog.Builder(context)
			.setTitle(R.string.rate_title)
			.setMessage(R.string.rate_message)
			.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The flag is saved before leaving for the store.
					prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
					goToApp(context, context.getPackageName());
				}
			})
			.setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// "Later" sets the count back to 0, so the prompt comes back after three more
					// launches.
					prefs.edit().putInt(LAUNCH_COUNT, 0).commit();
				}
			})
			.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
				}
			})
			.show();
		}
	}

	/**
	 * Opens the store page of the app with the given package.
	 */
	public static void goToApp(Context context, String packageName) {
		try {
			// The market scheme needs a store app on the device. Without one, nothing happens.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			// No app store on this device
		}
	}
}
