/*
 * Backs a list of Ishihara test plates saved as .circles files in a save directory, with one
 * IshiharaThumbnail per file. List positions map through ids to thumbnail ids, and thumbnails are
 * looked up by id, while selections are stored by position. GenerateNewThumbnailTask reserves a
 * new id and a loading placeholder on the UI thread, builds random circles in the background, then
 * writes the plate files on another thread and fills in the placeholder. Clicking a plate toggles
 * its selection and, outside delete mode, opens it in IshiharaActivity. Background threads reach
 * the UI only through refresh, which posts notifyDataSetChanged to the UI thread.
 */
package com.zalrator.colorblind.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrator.colorblind.R;
import com.zalrator.colorblind.activities.IshiharaActivity;
import com.zalrator.colorblind.activities.PlatePickerActivity;
import com.zalrator.colorblind.circles.CircleArray;
import com.zalrator.colorblind.circles.OnProgressUpdateListener;
import com.zalrator.colorblind.circles.RandomCircleLoader;
import com.zalrator.colorblind.colorproviders.DefaultColorProvider;
import com.zalrator.colorblind.utils.DirectoryHelper;
import com.zalrator.colorblind.utils.FontPicker;
import com.zalrator.gwgl.CameraWrapper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class IshiharaAdapter extends BaseAdapter implements IshiharaView.OnLoadCompleteListener, View.OnClickListener, View.OnLongClickListener {

	public static final String FILE_PREFIX = "ishihara_";
	
	private static final String TAG = "IshiharaAdapter";
	
	/**
	 * Thumbnail ids in display order; an id's index here is its list position.
	 */
	ArrayList<Integer> ids = new ArrayList<Integer>(); 
	SparseArray<IshiharaThumbnail> thumbnails = new SparseArray<IshiharaThumbnail>();
	SparseArray<ProgressBar> progressBars = new SparseArray<ProgressBar>();
	/**
	 * Selection flags keyed by list position; a missing entry means not selected.
	 */
	SparseArray<Boolean> selectedItems = new SparseArray<Boolean>();
	/**
	 * Position of the plate last opened for editing, or -1 before any.
	 */
	int selectedIndex = -1;
	
	/**
	 * Equals the last id handed out by a generation task, so new ids keep rising even after
	 * deletions.
	 */
	int lastGrabbedIndex = -1;

    /**
     * Shared runnable that refresh posts to the UI thread.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

	WeakReference<PlatePickerActivity> weakContext;
	File saveDirectory;

	/**
	 * Creates one thumbnail per .circles file, in sorted order; a null directory or a failed
	 * listing gives an empty list.
	 */
	public IshiharaAdapter(PlatePickerActivity context, File saveDirectory, boolean isAsset) {
		weakContext = new WeakReference<PlatePickerActivity>(context);
		this.saveDirectory = saveDirectory;
		
		File[] files = listTestFiles(saveDirectory, ".circles");
		
		int numFiles = (files != null) ? files.length : 0;
		for (int i = 0; i < numFiles; i++) {
			IshiharaThumbnail thumbnail = new IshiharaThumbnail();
			thumbnail.setFile(files[i]);
			
			ids.add(thumbnail.id);
			thumbnails.put(thumbnail.id, thumbnail);
		}

	}
	
	/**
	 * Clears the cached bitmap of the plate last opened so it is reloaded after editing; nothing
	 * happens while selectedIndex matches no plate.
	 */
	public void reloadLastIndex() {
		IshiharaThumbnail thumbnail = (IshiharaThumbnail) getItem(selectedIndex);
		if (thumbnail != null) {
			thumbnail.clearCache();
		}
	}
	
	/**
	 * Returns null when the directory is null or cannot be listed. Sorting compares paths as
	 * strings, so ishihara_10.circles comes before ishihara_2.circles.
	 */
	public static File[] listTestFiles(File testDirectory, final String extension) {
		File[] files = null;
		if (testDirectory != null) {
			files = testDirectory.listFiles(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(extension);
				}
			});
			
			if (files != null) {
				Arrays.sort(files);
			}
		}
		
		return files;
	}
	
	/**
	 * Any exception while listing yields an empty array instead of an error.
	 */
	public static String[] listTestFilesFromAsset(AssetManager assets, String path) {
		ArrayList<String> files = new ArrayList<String>();

		try {
			String[] list = assets.list(path);
			for (String asset : list) {
				if (asset.endsWith(".circles")) {
					files.add(asset);
				}
			}
		} catch (Exception e) {
		}

		return files.toArray(new String[0]);
	}

	@Override
	public int getCount() {
		return ids.size();
	}

	/**
	 * An out-of-range location is looked up as id -1 and returns whatever is stored there, null if
	 * nothing is.
	 */
	@Override
	public Object getItem(int location) {
		int id = -1;
		if (location >= 0 && location < ids.size()) {
			id = ids.get(location);
		}
		
		return thumbnails.get(id, null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a row only when no recycled view is passed in; returns null if the activity is
	 * gone.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		IshiharaThumbnail thumbnail = (IshiharaThumbnail) getItem(position);

		View root = null;
		PlatePickerActivity context = weakContext.get();
		if (context != null) {
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				root = inflater.inflate(R.layout.ishihara_item, null);
			} else {
				root = view;
			}

			ProgressBar pb = (ProgressBar)root.findViewById(R.id.progress_bar);
			ImageView imageView = (ImageView)root.findViewById(R.id.ishihara_image_view);
			imageView.setVisibility(ImageView.VISIBLE);
			
			TextView titleText = (TextView) root.findViewById(R.id.title_text);
			FontPicker.setFont(context, titleText, FontPicker.SMALL_TITLE);
			// Titles count from 1: position 0 shows Test #1.
			titleText.setText("Test #" + (position + 1));
			
			// Either display the generating circle bar or display the bitmap
			Bitmap bitmap = thumbnail.loadBitmap(context);

			// A null bitmap means the plate is not ready yet, so the image is cleared and tinted
			// with the text color instead.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				pb.setProgress(pb.getMax());
			} else {
				imageView.setImageBitmap(null);
				imageView.setBackgroundColor(context.getResources().getColor(R.color.text_color));
			}
			
			View button = root.findViewById(R.id.inner_button);
			// The position is stored in the button's tag so onClick and onLongClick know which row
			// was touched.
			button.setTag(position);
			button.setOnClickListener(this);
			button.setOnLongClickListener(this);

			// Assign the progress bar so we can set the progress as we generate the circles
			button.setSelected(selectedItems.get(position, Boolean.valueOf(false)));
			if (pb != null) {
				// Stores this row's bar under its position.
				progressBars.put(position, pb);
				pb.setVisibility(ProgressBar.VISIBLE);
			}
		}
		
		return root;
	}

	/**
	 * Removes the entry from ids first, so later positions shift down by one, then deletes the
	 * plate's files and its id-keyed entries; an index out of range throws.
	 */
	public void deleteIshiharaGroup(int index) {
		IshiharaThumbnail thumbnail = thumbnails.get(ids.get(index), null);
		ids.remove(index);
		if (thumbnail != null) {
			deleteRecursive(thumbnail.file.getAbsolutePath());
			thumbnails.remove(thumbnail.id);
			progressBars.remove(thumbnail.id);
		}
	}
	
	public void deleteSelectedItems() {
		// Walks backwards so that removing an entry does not shift positions still waiting to be
		// checked; selectedItems itself is left unchanged.
		for (int i = getCount() - 1; i >= 0; i--) {
			if (selectedItems.get(i, Boolean.valueOf(false))) {
				deleteIshiharaGroup(i);
			}
		}
	}
	
	public void clearAllSelections() {
		selectedItems.clear();
	}

	/**
	 * A plate that is still generating only gets a dialog. Otherwise the editor starts with the
	 * file path minus .circles, or an empty string if no file is set, and selectedIndex records
	 * the position for reloadLastIndex.
	 */
	private void editIshiharaPlate(int index) {
		Activity context = weakContext.get();
		if (context != null) {
			IshiharaThumbnail thumbnail = thumbnails.get(ids.get(index), null);
			
			if(thumbnail != null) {
				if (thumbnail.isLoading()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(context.getText(R.string.generating_circles_title))
						.setMessage(context.getText(R.string.generating_circles))
						.setPositiveButton(context.getText(R.string.ok), null)
						.show();
				} else {
					Intent intent = new Intent(context, IshiharaActivity.class);
					
					File f = thumbnail.file;
					String path = "";
					if (f != null)
						path = f.getAbsolutePath();
					intent.putExtra("EXTRAS_CIRCLES_FILENAME", path.replace(".circles", ""));
					context.startActivity(intent);
					selectedIndex = index;
				}
			}
		}
	}
	
	public void generateNewRandomThumbnail() {
		new GenerateNewThumbnailTask().execute();
	}
	
	private void setThumbnailLoading(int id, boolean loading) {
		IshiharaThumbnail thumbnail = thumbnails.get(id, null);
		if (thumbnail != null) {
			thumbnail.setLoading(loading);
		}
	}
	
	private void setProgressVisibility(int id, int visibility) {
	}
	
	/**
	 * Callable from any thread; notifyDataSetChanged runs on the UI thread, and only while the
	 * activity is reachable.
	 */
	private void refresh() {
		Activity context = weakContext.get();
		if (context != null) {
			context.runOnUiThread(refreshRunnable);
		}
	}
	
	/**
	 * Returns the larger of the highest id in use and lastGrabbedIndex, then sets lastGrabbedIndex
	 * one past it; the caller adds one to form the new id. With ids 0, 1, 2 and lastGrabbedIndex
	 * -1 it returns 2, so the new id is 3. If plate 3 is later deleted, the highest id is 2 but
	 * lastGrabbedIndex is 3, so the next id is 4 and old file names are not reused.
	 */
	private int getLastIndex() {
		int lastIndex = -1;
		for (Integer index : ids) {
			
			IshiharaThumbnail ishiharaThumbnail = thumbnails.get(index, null);
			if (ishiharaThumbnail != null) {
				int id = ishiharaThumbnail.id;
				if (id > lastIndex) {
					lastIndex = id;
				}
			}
		}

		if (lastIndex <= lastGrabbedIndex) {
			lastIndex = lastGrabbedIndex;
		}
		
		lastGrabbedIndex = lastIndex + 1;
		
		return lastIndex;
	}
	
	public class GenerateNewThumbnailTask extends AsyncTask<Void, Double, Void> implements OnProgressUpdateListener {

		int thumbnailId;
		int index;

		boolean success = false;
		Activity context;
		RandomCircleLoader circleLoader;
		
		/**
		 * Runs on the UI thread before the background work, so the placeholder appears at the end
		 * of the list at once; index is its position and is used again in doSuccessUI to find it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			int lastIndex = getLastIndex();
			thumbnailId = lastIndex + 1;
			index = ids.size();
			
			ids.add(thumbnailId);
			thumbnails.put(thumbnailId, new IshiharaThumbnail());
			setThumbnailLoading(thumbnailId, true);
			setProgressVisibility(thumbnailId, View.VISIBLE);
			refresh();

			circleLoader = new RandomCircleLoader();
		}
		
		/**
		 * Blocks this background thread until the loader finishes; meanwhile success is set
		 * through onLoadingComplete or onLoadingFailed.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			context = weakContext.get();

			if (context != null) {
				setProgressVisibility(thumbnailId, View.VISIBLE);
				
				// Start the Circle loading operation
				circleLoader.setOnProgressUpdate(this);
				circleLoader.startLoading();
				circleLoader.waitForLoadingFinished();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (success) {
				doSuccessUI();
			} else {
				doFailureUI();
			}
		}
		
		@Override
		protected void onProgressUpdate(Double... values) {
			super.onProgressUpdate(values);
			
			// values[0] is treated as a fraction: 0.25 on a bar with max 100 gives progress 25. A
			// max of 0 is replaced by 100 first.
			double percent = values[0];

			final ProgressBar progressBar = progressBars.get(thumbnailId, null);
			if (progressBar != null) {
				if (progressBar.getMax() == 0) {
					progressBar.setMax(100);
				}
				int outOfMax = (int)(progressBar.getMax() * percent);
				
				progressBar.setProgress(outOfMax);
				progressBar.invalidate();
			}
		}

		/**
		 * The loader calls this from the worker thread; publishProgress hands the value to the
		 * UI-thread overload above.
		 */
		@Override
		public void onProgressUpdate(double percent) {
			this.publishProgress(percent);
		}

		@Override
		public void onLoadingComplete() {
			success = true;
		}

		@Override
		public void onLoadingFailed() {
			success = false;
		}
		
		/**
		 * The base path comes from DirectoryHelper.getChildDirectory with FILE_PREFIX plus the id.
		 * Files are written on a separate thread, and only after writing does the thumbnail get
		 * its .circles file and lose its loading flag.
		 */
		private void doSuccessUI() {
			
			CircleArray circleArray = circleLoader.getCircles();

			// Save to file
			if (CameraWrapper.DEBUG) Log.v(TAG, "Circles: onLoadingComplete");

			final String baseDir = DirectoryHelper.getChildDirectory(saveDirectory, FILE_PREFIX + thumbnailId).getAbsolutePath();
			final IshiharaView ishiharaView = new IshiharaView(context, null);
			ishiharaView.setInteractionMode(true, false);
			ishiharaView.setPreloadedValues(circleArray, null, new DefaultColorProvider());
			new Thread() {
				@Override
				public void run() {
					try {
						// Overwrite is requested only when the new plate sits at position 0.
						boolean overwrite = (index == 0);
						ishiharaView.writeToFiles(baseDir, overwrite);
					} catch (IOException e) {
					}

					File file = new File(baseDir + ".circles");
					if (CameraWrapper.DEBUG) Log.v(TAG, "Thumbnail file: " + file.getAbsolutePath());

					IshiharaThumbnail thumbnail = (IshiharaThumbnail) getItem(index);
					thumbnail.setFile(file);
					setThumbnailLoading(thumbnail.id, false);
					setProgressVisibility(thumbnail.id, View.GONE);
					refresh();
				}
			}.start();
		}
		
		/**
		 * The placeholder stays in the list with its loading flag cleared.
		 */
		private void doFailureUI() {
			String errorText = context.getResources().getString(R.string.error_loading_circles);
			Toast.makeText(context, errorText, Toast.LENGTH_LONG).show();
			
			setThumbnailLoading(thumbnailId, false);
			setProgressVisibility(thumbnailId, View.GONE);
			refresh();
		}
	}

	/**
	 * Deletes every sibling file sharing the plate's name prefix. For /dir/ishihara_3.circles the
	 * parent is /dir and the prefix is ishihara_3, which matches ishihara_3.circles and
	 * ishihara_3_x but not ishihara_30.circles, because the next character must be '.' or '_'.
	 */
	private void deleteRecursive(String filename) {
		File fileParent = new File(filename).getParentFile();
		final String filePrefix = filename.replace(".circles", "").replace(fileParent.getAbsolutePath(), "").replace(File.separator, "");
		File[] files = fileParent.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.startsWith(filePrefix + ".") || name.startsWith(filePrefix + "_");
			}
		});

		for (File f : files) {
			f.delete();
		}
	}

	@Override
	public void onLoadComplete(boolean success) {
		refresh();
	}

	/**
	 * Every click toggles selection; the editor opens only outside delete mode, and the list
	 * redraws to show the new selection.
	 */
	@Override
	public void onClick(View v) {
		PlatePickerActivity context = weakContext.get();
		if (context != null) {
			int position = (Integer)v.getTag();
			toggleSelection(v, position);

			if (!context.isInDeleteMode()) {
				editIshiharaPlate((Integer)v.getTag());
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Returning true consumes the long press so no ordinary click follows.
	 */
	@Override
	public boolean onLongClick(View v) {
		PlatePickerActivity context = weakContext.get();
		if (context == null) {
			return false;
		}

		int position = (Integer)v.getTag();
		toggleSelection(v, position);

		context.onLongPress();

		notifyDataSetChanged();
		return true;
	}

	/**
	 * A missing entry counts as false, so the first toggle selects; the view's pressed state
	 * follows the new flag.
	 */
	private void toggleSelection(View v, int position) {
		selectedItems.put(position, !selectedItems.get(position, Boolean.valueOf(false)));
		v.setPressed(selectedItems.get(position, Boolean.valueOf(false)));
	}
}
