/*
 * Shows a grid of plate thumbnails from one directory, taken from the intent extra or, without it,
 * the helper's save directory. The adapter holds the items and their selection state. A long press
 * starts a delete action mode whose Delete button asks for confirmation before the adapter removes
 * the selected items. Ending that mode clears all selections, and onResume clears them as well
 * before reloading. The add menu item asks the adapter for another random thumbnail.
 */
package com.zalrator.colorblind.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalrator.colorblind.R;
import com.zalrator.colorblind.utils.DirectoryHelper;
import com.zalrator.colorblind.views.IshiharaAdapter;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.lang.ref.WeakReference;

public class PlatePickerActivity extends ColorblindActivity {

	/**
	 * Intent extra key for the path string of the directory to list.
	 */
	public static final String EXTRAS_DIRECTORY = "directory";

	GridView ishiharaGridView;
	IshiharaAdapter ishiharaAdapter = null;
	/**
	 * Latest action-mode callback; isInDeleteMode reads its running flag, so a finished one means
	 * not in delete mode.
	 */
	DeleteActionMode deleteActionMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ishihara_grid);
		final String baseDirectory = getIntent().getStringExtra(EXTRAS_DIRECTORY);
		final File directory;
		if (baseDirectory != null) {
			directory = new File(baseDirectory);
		} else {
			directory = DirectoryHelper.getSaveDirectory(this);
		}

		DirectoryHelper.directoryCheckAlertDialog(this, directory);
		ishiharaAdapter = new IshiharaAdapter(this, directory, false);
		ishiharaGridView = (GridView) findViewById(R.id.ishihara_grid_view);
		ishiharaGridView.setVisibility(View.VISIBLE);
		ishiharaGridView.setAdapter(ishiharaAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty directory gets one random thumbnail so the grid does not open blank.
		if (ishiharaAdapter.getCount() == 0) {
			ishiharaAdapter.generateNewRandomThumbnail();
		}

		if (ishiharaAdapter != null) {
			deselectAllViews();
			ishiharaAdapter.reloadLastIndex();
			ishiharaAdapter.notifyDataSetChanged();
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

	public boolean onCreateOptionsMenu(Menu menu) {
		MainActivity.setupOptionsMenu(this, menu, true, false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (MainActivity.handleOptionsItemSelected(this, item)) {
			return true;
		} else if (item.getItemId() == R.id.add_menu_id) {
			ishiharaAdapter.generateNewRandomThumbnail();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	public void onLongPress() {
		// Keeps repeated long presses from starting a second action mode while one is running.
		if (!isInDeleteMode()) {
			deleteActionMode = new DeleteActionMode(this);
			startActionMode(deleteActionMode);
		}
	}

	public void deselectAllViews() {
		ishiharaAdapter.clearAllSelections();

		ishiharaAdapter.notifyDataSetChanged();
	}

	public void deleteSelected(final ActionMode actionMode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.confirm_delete_title)
		.setMessage(R.string.confirm_delete)
		.setCancelable(true)
		.setNegativeButton(R.string.cancel, null)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ishiharaAdapter.deleteSelectedItems();
				// Finishing the mode triggers onDestroyActionMode, which clears the selections and
				// marks the callback as not running.
				actionMode.finish();
			}
		})
		.show();

	}

	public boolean isInDeleteMode() {
		return deleteActionMode != null && deleteActionMode.isRunning();
	}

	/**
	 * Holds the activity weakly so the callback does not keep it alive; each click or teardown
	 * checks for null first.
	 */
	private static final class DeleteActionMode implements ActionMode.Callback{
		WeakReference<PlatePickerActivity> weakContext;
		/**
		 * True from construction until onDestroyActionMode and not set back, so each mode gets a
		 * new callback.
		 */
		boolean _isRunning = true;

		public DeleteActionMode(PlatePickerActivity context) {
			weakContext = new WeakReference<PlatePickerActivity>(context);
		}

		public boolean isRunning() {
			return _isRunning;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// This is the only menu item, so onActionItemClicked treats every click as Delete
			// without checking which item it was.
			menu.add("Delete").setIcon(R.drawable.discard_icon)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false reports that the menu was not changed, so it is built once in
			// onCreateActionMode.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			PlatePickerActivity activity = weakContext.get();
			if (activity != null) {
				activity.deleteSelected(mode);
			}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			_isRunning = false;
			PlatePickerActivity activity = weakContext.get();
			if (activity != null) {
				activity.deselectAllViews();
			}
		
		}

	}


}
