/*
 * Builds a camera preview from the factory in onCreate, registers itself as the preview's
 * callbacks, and keeps the same object cast to IShaderSurface, so the preview must implement both
 * interfaces. onCreate must run before getGLHelper or onSizeChanged, which read that shader
 * surface; most of the other callbacks do nothing.
 */
package com.zalrator.gwgl;

import android.content.Context;

import com.zalrator.gwgl.preview.CameraPreviewFactory;
import com.zalrator.gwgl.utils.GLHelper;

public class OpenGLWrapper implements IWrapper {

	IWrapperPreview wrapperPreview = null;
	IShaderSurface shaderSurface = null;

	public OpenGLWrapper() {
	}

	public boolean onCreate(Context context) {
		wrapperPreview = CameraPreviewFactory.buildCameraPreview(context);
		wrapperPreview.setCallbacks(this);
		shaderSurface =  (IShaderSurface) wrapperPreview;
		return true;
	}

	@Override
	public IWrapperPreview getView() {
		return wrapperPreview;
	}

	@Override
	public void playbackTooSlow(float newRatio) {}

	@Override
	public void playbackTooFast(float newRatio) {}

	public void onSurfaceReady() {
	}
	
	@Override
	public void onSizeChanged(int w, int h) {
		GLHelper helper = shaderSurface.getGLHelper();
	}

	@Override
	public void onRenderingFailed(String title, String message, Throwable t, String stackTrace) {
	}

	@Override
	public GLHelper getGLHelper() {
		return shaderSurface.getGLHelper();
	}
}
