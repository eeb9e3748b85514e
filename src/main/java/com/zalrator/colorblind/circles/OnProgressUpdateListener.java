/*
 * Callbacks a loader uses to report a progress fraction, success or failure.
 */
package com.zalrator.colorblind.circles;

public interface OnProgressUpdateListener {
	public void onProgressUpdate(double percent);
	public void onLoadingComplete();
	public void onLoadingFailed();
}
