/*
 * Handler bound to a camera wrapper thread; handleMessage ignores every message, so only posted
 * Runnables do any work.
 */
package com.zalrator.gwgl;

import android.os.Handler;
import android.os.Message;

class CameraWrapperThreadHandler extends Handler {

	final CameraWrapper.CameraWrapperThread cameraWrapperThread;
	
	CameraWrapperThreadHandler(CameraWrapper.CameraWrapperThread cameraWrapperThread) {
		super();
		this.cameraWrapperThread = cameraWrapperThread;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
