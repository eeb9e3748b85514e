/*
 * Shows the result of a test. It gathers directory settings from the intent extras, saved state
 * and any retained bundle, builds a ResultsAdapter from them, and shows the name and description
 * of the adapter's overall colorblindness type above the list. Without a path, or with the asset
 * flag set but no asset directory, it finishes at once. The merged bundle is handed back across
 * configuration changes, and the stayAlive flag set there decides whether onDestroy deletes the
 * score files.
 */
package com.zalrator.colorblind.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalrator.colorblind.R;
import com.zalrator.colorblind.circles.IshiharaScorecard;
import com.zalrator.colorblind.utils.FontPicker;
import com.zalrator.colorblind.views.IshiharaView;
import com.zalrator.colorblind.views.ResultsAdapter;
import com.google.analytics.tracking.android.EasyTracker;

public class ResultsActivity extends ColorblindActivity {

	//EXTRAS KEYS
	public static final String EXTRAS_CIRCLES_DIRECTORY = "EXTRAS_CIRCLES_DIRECTORY";
	/**
	 * Asset base directory, required only when EXTRAS_ASSET is true.
	 */
	public static final String EXTRAS_BASE_ASSETS = "EXTRAS_BASE_ASSETS";
	/**
	 * Marks the plates as coming from app assets; it defaults to false when absent.
	 */
	public static final String EXTRAS_ASSET = "EXTRAS_ASSET";

	//DATA
	ListView rootView;
	Bundle extras;
	/**
	 * Set only in onRetainCustomNonConfigurationInstance and read by onDestroy.
	 */
	boolean stayAlive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.results_layout);
		rootView = (ListView)findViewById(R.id.results_root);
		fixText(R.id.your_vision_is, FontPicker.SUB_TITLE);
		fixText(R.id.vision_type_text, FontPicker.TITLE);
		fixText(R.id.vision_type_details_text, FontPicker.BODY);

		// Merge order is intent extras first, then saved state overwrites matching keys, then the
		// retained bundle overwrites both; with no intent extras, the saved state bundle itself
		// becomes extras.
		extras = getIntent().getExtras();
		if (extras == null && savedInstanceState != null) {
			extras = savedInstanceState;
		} else if (savedInstanceState != null) {
			extras.putAll(savedInstanceState);
		}

		Object retains = getLastCustomNonConfigurationInstance();
		if (retains != null) {
			extras.putAll((Bundle)retains);
		}

		String pathDirectory = null;
		String assetDirectory = null;
		boolean isAsset = false;

		if (extras != null) {
			if (extras.containsKey(EXTRAS_CIRCLES_DIRECTORY)) {
				pathDirectory = extras.getString(EXTRAS_CIRCLES_DIRECTORY);
			}

			if (extras.containsKey(EXTRAS_BASE_ASSETS)) {
				assetDirectory = extras.getString(EXTRAS_BASE_ASSETS);
			}

			if (extras.containsKey(EXTRAS_ASSET)) {
				isAsset = extras.getBoolean(EXTRAS_ASSET);
			}
		}
			
		// For example, a path with isAsset true and no asset directory finishes the screen, while
		// isAsset false with no asset directory proceeds and passes null for the asset directory.
		if ((pathDirectory == null) || (isAsset && assetDirectory == null)) {
			finish();
		} else {

			ResultsAdapter adapter = new ResultsAdapter(this, assetDirectory, pathDirectory, isAsset);

			int type = adapter.getOverallColorblindnessType();

			TextView visionTypeText = (TextView)findViewById(R.id.vision_type_text);
			visionTypeText.setText(IshiharaScorecard.getPrettyName(type));

			TextView visionDetailsText = (TextView)findViewById(R.id.vision_type_details_text);
			visionDetailsText.setText(IshiharaScorecard.getInfoAboutColorblindness(this, type));
			// Makes links inside the description clickable; the listener below opens LearnActivity
			// and finishes this screen, which is a real exit, so the score files get deleted.
			visionDetailsText.setMovementMethod(LinkMovementMethod.getInstance());
			visionDetailsText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ResultsActivity.this, LearnActivity.class);
					startActivity(intent);
					finish();
				}
			});

			rootView.setAdapter(adapter);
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
	public Object onRetainCustomNonConfigurationInstance() {
		// The framework calls this only when recreating for a configuration change, which is how
		// onDestroy tells a rotation from a real exit.
		stayAlive = true;
		return extras;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// keep the score files when the activity is only being recreated
		if (!stayAlive) {
			IshiharaView.deleteAllScoreFiles(this);
		}
	}

	/**
	 * Skips ids absent from the current layout instead of failing.
	 */
	private void fixText(int id, int fontType) {
		TextView tv = (TextView) findViewById(id);
		if (tv != null) {
			FontPicker.setFont(this, tv, fontType);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MainActivity.setupOptionsMenu(this, menu, false, false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (MainActivity.handleOptionsItemSelected(this, item)) {
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
