/*
 * Shows an attributions dialog built from the about layout, with the disclaimer and unlock buttons
 * hidden and the thanks text rendered from HTML. onCreateDialog inflates the view through
 * createCustomView and routes both dialog buttons back to this fragment's onClick, which either
 * asks the host activity for its disclaimer dialog or dismisses the fragment.
 */
package com.zalrator.colorblind.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.zalrator.colorblind.R;
import com.zalrator.colorblind.utils.FontPicker;

public class AttributionFragment extends SherlockDialogFragment implements
		DialogInterface.OnClickListener {
	private static final int DIALOG_DISCLAIMER = 0;

	public View createCustomView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.about_layout, container,
				false);
		final Activity context = getActivity();

		final Button disclaimer = (Button) rootView
				.findViewById(R.id.button_disclaimer);
		final Button unlock = (Button) rootView.findViewById(R.id.button_unlock);
		// Both in-layout buttons are hidden; the disclaimer is reached through the dialog's
		// negative button instead.
		disclaimer.setVisibility(View.GONE);
		unlock.setVisibility(View.GONE);

		// Thanks section
		TextView thanks = (TextView) rootView.findViewById(R.id.image_credits);
		// The string resource holds markup, so it is parsed into a Spanned first; the final false
		// in the font calls keeps the layout's text size and only swaps the typeface.
		Spanned spText = Html.fromHtml(getResources().getString(
				R.string.thanks_text));
		thanks.setText(spText, TextView.BufferType.SPANNABLE);
		FontPicker.setFont(context, thanks, FontPicker.BODY, false);

		TextView imagesBy = (TextView) rootView.findViewById(R.id.images_by);
		FontPicker.setFont(context, imagesBy, FontPicker.BODY, false);
		return rootView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity context = getActivity();
		// Inflated with a null parent because the dialog has no container yet; the view is then
		// handed to the builder through setView.
		View view = createCustomView(context.getLayoutInflater(), null,
				savedInstanceState);
		Dialog dialog = new AlertDialog.Builder(context).setView(view)
				.setTitle(R.string.attributions)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(R.string.disclaimer, this).create();
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Activity context = getActivity();
		// getActivity returns null once the fragment is detached, so a click arriving after that
		// does nothing.
		if (context != null) {
			switch (which) {
			case AlertDialog.BUTTON_NEGATIVE:
				context.showDialog(DIALOG_DISCLAIMER);
				break;
			case AlertDialog.BUTTON_POSITIVE:
				dismiss();
				break;
			}
		}
	}

	public void link(String link) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(link));
		startActivity(browserIntent);
	}
}
