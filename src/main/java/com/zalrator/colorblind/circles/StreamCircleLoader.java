/*
 * Loads a CircleArray from a stream on a background thread and reports only completion or failure
 * to the listener, never progress. The listener must be set before startLoading because the thread
 * calls it without a null check. getCircles stays null until a read succeeds, and joining through
 * waitForLoadingFinished makes the result visible to the caller.
 */
package com.zalrator.colorblind.circles;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class StreamCircleLoader implements ICircleLoader {

	OnProgressUpdateListener progressListener;
	BuilderThread builderThread;
	InputStream in;
	CircleArray circleSet;
	
	public class BuilderThread extends Thread {
		public void run() {
			try {
				circleSet = CircleArray.readFromInputStream(in);
			} catch (Throwable e) {
				// Any error, whether a refused class or a wrong top object, reports failure and
				// leaves circleSet null.
				progressListener.onLoadingFailed();
				return;
			}
			progressListener.onLoadingComplete();
		}		
	}
	
	public StreamCircleLoader(InputStream in) {
		this.in = in;		
	}
	
	public StreamCircleLoader(File file) {
		// A missing file leaves in null, so the later read fails and takes the failure path.
		try {
			in = new BufferedInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			in = null;
		}
	}
	
	@Override
	public void startLoading() {
		builderThread = new BuilderThread();
		builderThread.start();		
	}

	@Override
	public void waitForLoadingFinished() {
		try {
			builderThread.join();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}				
	}

	@Override
	public void setOnProgressUpdate(OnProgressUpdateListener progressListener) {
		this.progressListener = progressListener;
	}

	@Override
	public CircleArray getCircles() {
		return circleSet;
	}

}
