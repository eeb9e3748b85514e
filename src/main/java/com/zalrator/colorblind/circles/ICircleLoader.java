/*
 * Contract for building a CircleArray in the background: set a listener, start, wait, then read
 * the circles.
 */
package com.zalrator.colorblind.circles;

public interface ICircleLoader {
	public void startLoading();
	public void waitForLoadingFinished();
	public void setOnProgressUpdate(OnProgressUpdateListener progressListener);
	public CircleArray getCircles();
}
