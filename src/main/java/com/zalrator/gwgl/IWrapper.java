/*
 * Callbacks that a preview uses to report surface readiness, size changes, rendering failures and
 * playback speed to its owner, which also exposes the preview and the GLHelper.
 */
package com.zalrator.gwgl;

import com.zalrator.gwgl.utils.GLHelper;

public interface IWrapper {

	public IWrapperPreview getView();

	public void onSurfaceReady();

	public void onSizeChanged(int w, int h);

	public void onRenderingFailed(String title, String message, Throwable e, String extra);

	public void playbackTooSlow(float newRatio);
	public void playbackTooFast(float newRatio);

	public GLHelper getGLHelper();
}
