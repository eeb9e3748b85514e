package com.zalrator.gwgl.utils.gl.camera;

import android.hardware.Camera;

import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.utils.FPSHelper;
import com.zalrator.gwgl.utils.gl.GLImage;
import com.zalrator.gwgl.utils.gl.GLTexture;

/**
 * An image fed by the camera's preview frames. It tells the wrapper when the drawing falls behind
 * the camera's frames or runs well ahead of them.
 */
public abstract class GLCamera extends GLImage {

	/**
	 * How often the frame rates are compared, in milliseconds
	 */
	private static final long CHECK_INTERVAL = 3000;

	protected final CameraWrapper wrapper;
	protected final GLTexture texture;

	/**
	 * Counts the camera's frames
	 */
	protected final FPSHelper frames = new FPSHelper();

	protected Camera camera;
	protected Camera.PreviewCallback previewCallback;

	public GLCamera(CameraWrapper wrapper, GLTexture texture) {
		this.wrapper = wrapper;
		this.texture = texture;
	}

	/**
	 * Also hand the preview frames to callback
	 */
	public void setPreviewCallback(Camera.PreviewCallback callback) {
		previewCallback = callback;
	}

	public void resetFPSCounter() {
		frames.reset();
	}

	/**
	 * Compare the drawing's frame rate with the camera's, every CHECK_INTERVAL
	 */
	protected void checkPlayback() {
		if (frames.getElapsed() >= CHECK_INTERVAL) {
			FPSHelper drawn = wrapper.getView().getFPSHelper();
			// Drawn frames per camera frame: at 30 camera fps, 20 drawn gives 0.67 (too slow) and
			// 50 drawn gives 1.67 (too fast).
			float ratio = drawn.getFPS() / frames.getFPS();
			if (ratio < 0.8f) {
				wrapper.playbackTooSlow(ratio);
			} else if (ratio > 1.5f) {
				wrapper.playbackTooFast(ratio);
			}
			// Both counters restart, so each comparison covers only the last interval.
			frames.reset();
			drawn.reset();
		}
	}

	@Override
	public long getImageID() {
		return texture.getTextureID();
	}

	/**
	 * The camera keeps streaming: there is no data to unload
	 */
	@Override
	public boolean isDataInitialized() {
		return true;
	}

	@Override
	public boolean initialize() {
		return true;
	}

	@Override
	public int getNumPasses() {
		return 1;
	}
}
