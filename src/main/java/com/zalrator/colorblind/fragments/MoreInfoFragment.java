/*
 * Builds the About dialog from an inflated layout. It sets the about text and its font, hides the
 * image credit views, and wires the disclaimer and unlock buttons to the host activity. It also
 * fills a list with an adapter that handles its own clicks. Two static helpers show this fragment
 * or an AttributionFragment through the activity's support fragment manager.
 */
package com.zalrator.colorblind.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zalrator.colorblind.R;
import com.zalrator.colorblind.activities.MainActivity;
import com.zalrator.colorblind.utils.FontPicker;
import com.zalrator.colorblind.views.GivewayAppsAdapter;

/**
 * The About dialog: about text, disclaimer and unlock buttons and the maker's other apps.
 */
public class MoreInfoFragment extends SherlockDialogFragment {
	/**
	 * Id passed to the host activity's showDialog, which asks that activity's onCreateDialog to
	 * build the disclaimer.
	 */
	private static final int DIALOG_DISCLAIMER = 0;

	public static void showInfoFragment(SherlockFragmentActivity activity) {
		new MoreInfoFragment().show(activity.getSupportFragmentManager(), "more_info");
	}

	public static void showAttributionFragment(SherlockFragmentActivity activity) {
		new AttributionFragment().show(activity.getSupportFragmentManager(), "attribution");
	}

	@SuppressWarnings("unchecked")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Final so the click listeners below can capture it.
		final SherlockFragmentActivity context = getSherlockActivity();
		View view = context.getLayoutInflater().inflate(R.layout.about_layout, null);

		TextView about = (TextView) view.findViewById(R.id.about_text);
		about.setText(R.string.about_text);
		FontPicker.setFont(context, about, FontPicker.BODY, false);
		view.findViewById(R.id.images_by).setVisibility(View.GONE);
		view.findViewById(R.id.image_credits).setVisibility(View.GONE);

		view.findViewById(R.id.button_disclaimer).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.showDialog(DIALOG_DISCLAIMER);
			}
		});

		View unlock = view.findViewById(R.id.button_unlock);
		// The unlock button stays only when this string resource reads exactly "true"; any other
		// value hides it.
		if (getResources().getString(R.string.show_unlock).equals("true")) {
			unlock.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MainActivity.showUnlockAlert(context);
				}
			});
		} else {
			unlock.setVisibility(View.GONE);
		}

		GivewayAppsAdapter apps = new GivewayAppsAdapter(context);
		AdapterView<ListAdapter> appList = (AdapterView<ListAdapter>) view.findViewById(R.id.list_view);
		appList.setAdapter(apps);
		// The adapter is both the list's data source and the click listener for its rows.
		appList.setOnItemClickListener(apps);

		// OK has a null listener, so it only closes the dialog.
		return new AlertDialog.Builder(context).setView(view)
				.setTitle(R.string.about_title)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
