package com.zalrator.colorblind.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.zalrator.colorblind.R;

import java.io.File;

public class DirectoryHelper {
	/**
	 * Read-only media counts as available here; only isMediaWritable tells the two apart.
	 */
	public static boolean isMediaAvailable() {
		boolean mExternalStorageAvailable;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
		} else {
			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor
			// write
			mExternalStorageAvailable = false;
		}

		return mExternalStorageAvailable;
	}

	public static boolean isMediaWritable() {
		boolean mExternalStorageWriteable;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageWriteable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor
			// write
			mExternalStorageWriteable = false;
		}

		return mExternalStorageWriteable;
	}

	/**
	 * Gets the save directory, falling back to the external cache and then the internal cache directory.
	 */
	public static File getSaveDirectory(Context context) {
		// We have to check if it's available on each save in case the user ejects
		// it while our app is running.
		File file = context.getExternalFilesDir(null);
		// Each fallback is taken only when the earlier location is null, for example with no
		// mounted external storage.
		if (file == null) {
			file = context.getExternalCacheDir();
			if (file == null) {
				file = context.getCacheDir();
			}
		}

		return file;
	}

	public static File getTemporaryDirectory(Context context) {
		// We have to check if it's available on each save in case the user ejects
		// it while our app is running.
		File file = context.getExternalCacheDir();
		// Prefers the external cache and falls back to the internal cache when external storage is
		// unavailable.
		if (file == null) {
			file = context.getCacheDir();
		} else {
			file = context.getExternalCacheDir();
		}

		return file;
	}

	public static File getPicturesDirectory(Context context) {
		// A "Colorblind" folder in the shared public Pictures directory, created on demand. The
		// path is returned whether or not creation succeeded.
		File file = getChildDirectory(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Colorblind");

		if (!file.exists()) {
			file.mkdirs();
		}

		return file;
	}

	/**
	 * Returns null when no save directory is found.
	 */
	public static File getChildDirectory(Context context, String childname) {
		return getChildDirectory(getSaveDirectory(context), childname);
	}

	public static File getChildDirectory(File file, String childname) {
		File saveFile;
		// A null parent yields null instead of a path relative to the working directory, so the
		// result can go straight to directoryCheckAlertDialog.
		if (file != null) {
			saveFile = new File(file.getAbsoluteFile() + File.separator + childname);
		} else {
			saveFile = file;
		}

		return saveFile;
	}

	/**
	 * Only null counts as missing, and the directory is not checked on disk. The dialog shows
	 * asynchronously, and pressing OK finishes the activity.
	 */
	public static void directoryCheckAlertDialog(final Activity activity, File groupDir) {
		boolean directoryExists = groupDir != null;
		if (!directoryExists) {
			// No storage directory is available
			new AlertDialog.Builder(activity).setMessage(R.string.no_external_media)
					.setTitle(R.string.no_external_media_title)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
						}
					}).show();
		}
	}
}
