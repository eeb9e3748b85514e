/*
 * Runs the home screen: four buttons each open another screen, and a disclaimer dialog that cannot
 * be cancelled appears until the user confirms it with the no-show box ticked. onCreate sets fonts
 * and click listeners, notifies the ad and rater helpers, then reads the disclaimer flag from a
 * private preference file that the dialog's OK handler writes back, so both must use the same file
 * name and key. The static menu helpers inflate one shared menu, hide items per caller and handle
 * the about, attribution and unlock items, so the other activities reuse them.
 */
package com.zalrator.colorblind.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zalrator.colorblind.R;
import com.zalrator.colorblind.fragments.MoreInfoFragment;
import com.zalrator.colorblind.utils.AdHelper;
import com.zalrator.colorblind.utils.AppRater;
import com.zalrator.colorblind.utils.FontPicker;
import com.google.analytics.tracking.android.EasyTracker;

public class MainActivity extends ColorblindActivity implements View.OnClickListener{

	/**
	 * Preference key for whether to show the disclaimer, read in onCreate and written by the
	 * dialog's OK button.
	 */
	public static final String SHOW_DISCLAIMER = "SHOW_DISCLAIMER";
	/**
	 * Name of the private preference file holding the disclaimer flag; createDisclaimerDialog
	 * opens the same file.
	 */
	public static final String DISCLAIMER_PREF_TYPE = "NoShowFoDisclaimo";

	private static final int DIALOG_DISCLAIMER = 0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_select_layout);
		AdHelper.onAppStart(this);
		FontPicker.setFont(this, (TextView)findViewById(R.id.vision_text), FontPicker.SUB_TITLE);
		FontPicker.setFont(this, (TextView)findViewById(R.id.test_text), FontPicker.SUB_TITLE);
		FontPicker.setFont(this, (TextView)findViewById(R.id.learn_text), FontPicker.SUB_TITLE);
		FontPicker.setFont(this, (TextView)findViewById(R.id.improve_text), FontPicker.SUB_TITLE);

		findViewById(R.id.vision_button).setOnClickListener(this);
		findViewById(R.id.test_button).setOnClickListener(this);
		findViewById(R.id.learn_button).setOnClickListener(this);
		findViewById(R.id.improve_button).setOnClickListener(this);

		AppRater.app_launched(this); 
	
		// A missing key reads as true, so on a fresh install the disclaimer shows until OK is
		// pressed with the box ticked.
		SharedPreferences disclaimerPrefs = getSharedPreferences(DISCLAIMER_PREF_TYPE, Activity.MODE_PRIVATE);
		boolean showHelpDialog = disclaimerPrefs.getBoolean(SHOW_DISCLAIMER, true);
		if (showHelpDialog) {
			showDialog(DIALOG_DISCLAIMER);
		}
	}

	@Override
	public void onClick(View v) {
		// Stays null for any view id not matched below, so nothing is started.
		Intent intent = null;
		final int viewId = v.getId();
		if (viewId == R.id.vision_button) {
			intent = new Intent (this, VisionActivity.class);
		} else if (viewId == R.id.test_button) {
			intent = new Intent (this, GroupPickerActivity.class);
		} else if (viewId == R.id.learn_button) {
			intent = new Intent (this, LearnActivity.class);
		} else if (viewId == R.id.improve_button) {
			// Improve reuses VisionActivity and signals the other mode only through this boolean
			// extra.
			intent = new Intent (this, VisionActivity.class);
			intent.putExtra("EXTRAS_IMPROVE_TYPE", true);
		}

		if (intent != null) {
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so coming back from any launched screen can trigger an
		// interstitial.
		if (AdHelper.isTimeForIntersitial(this)) {
			AdHelper.showIntersitialAd(this, new AdHelper.JustShowAdListener(this));
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setupOptionsMenu(this, menu, false, true);
		return true;
	}
	
	/**
	 * Inflates the shared menu, then hides items: hasAdd false hides add, hasAbout false hides
	 * both about and attribution, and unlock stays only when the show_unlock string is exactly
	 * "true". For example, MainActivity passes false and true, so add is hidden and about shows.
	 */
	public static void setupOptionsMenu(SherlockFragmentActivity activity, Menu menu, boolean hasAdd, boolean hasAbout) {
		MenuInflater inflater = activity.getSupportMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
	
		boolean showUnlock = activity.getResources().getString(R.string.show_unlock).equals("true");
		
		if (!hasAdd) {
			MenuItem item = menu.findItem(R.id.add_menu_id);
			item.setVisible(false);
		}
		if (!hasAbout) {
			MenuItem item = menu.findItem(R.id.about_menu_id);
			item.setVisible(false);
			MenuItem attItem = menu.findItem(R.id.attibution_id);
			attItem.setVisible(false);
		}
		
		if (!showUnlock) {
			MenuItem item = menu.findItem(R.id.unlock_menu_id);
			item.setVisible(false);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (handleOptionsItemSelected(this, item)) {
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Returns true only for the about, unlock and attribution items, so callers can fall back to
	 * their own items or the superclass; the about and attribution branches cast the activity to
	 * SherlockFragmentActivity.
	 */
	public static boolean handleOptionsItemSelected(Activity activity, MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == R.id.about_menu_id) {
			MoreInfoFragment.showInfoFragment((SherlockFragmentActivity) activity);
		} else if (item.getItemId() == R.id.unlock_menu_id) {
			showUnlockAlert(activity);
		} else if (item.getItemId() == R.id.attibution_id) {
			MoreInfoFragment.showAttributionFragment((SherlockFragmentActivity) activity);
		} else {
			handled = false;
		}
		
		return handled;
	}


	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch(id) {
		case DIALOG_DISCLAIMER:
			dialog = createDisclaimerDialog(this, DIALOG_DISCLAIMER);
			break;
		default:
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}
	
	/**
	 * Builds a disclaimer whose only button is OK and which cannot be cancelled, so the user must
	 * press OK to close it; a ticked checkbox then stores false, which stops future displays.
	 */
	public static Dialog createDisclaimerDialog(final Activity context, final int dialogId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.disclaimer_layout, null);;
		FontPicker.setFont(context, (TextView) view.findViewById(R.id.disclaimer_text_view), FontPicker.BODY);
		return builder.setTitle("Disclaimer:")
		.setView(view)
		.setCancelable(false)
		.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Read at click time through the captured view, so the box's final state is what
				// gets saved.
				CheckBox noShow = (CheckBox) view.findViewById(R.id.disclaimer_no_show);
				boolean showDisclaimer = !noShow.isChecked();
				SharedPreferences disclaimerPrefs = context.getSharedPreferences(DISCLAIMER_PREF_TYPE, Activity.MODE_PRIVATE);
				// commit writes synchronously, so the flag is stored before a later onCreate reads
				// it.
				disclaimerPrefs.edit().putBoolean(SHOW_DISCLAIMER, showDisclaimer).commit();
			}
		})
		.create();
	}
	
	/**
	 * On yes, opens the paid version URL from resources with ACTION_VIEW; no_thanks only
	 * dismisses.
	 */
	public static void showUnlockAlert(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.unlock_title)
		.setMessage(R.string.unlock_message)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(activity.getResources().getString(R.string.paid_version_url)));
				activity.startActivity(intent);
			}
		})
		.setNegativeButton(R.string.no_thanks, null)
		.show();
	}
}
