package com.zalrator.gwgl.utils.gl.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.IWrapper;
import com.zalrator.gwgl.utils.GLErrorChecker;
import com.zalrator.gwgl.utils.gl.GLMesh;
import com.zalrator.gwgl.utils.gl.GLTexture;

/**
 * The camera streaming into a GL_TEXTURE_EXTERNAL_OES texture through a SurfaceTexture.
 */
public class GLSurfaceTextureCamera extends GLCamera implements SurfaceTexture.OnFrameAvailableListener {

	private static final String TAG = GLSurfaceTextureCamera.class.getName();

	SurfaceTexture surfaceTexture;

	/**
	 * Set on the camera's callback thread and read on the OpenGL thread.
	 */
	volatile boolean frameAvailable = false;

	public GLSurfaceTextureCamera(CameraWrapper wrapper, GLTexture texture) {
		super(wrapper, texture);
	}

	public void setPreviewCamera(Camera camera) {
		this.camera = camera;
		camera.setPreviewCallback(previewCallback);
	}

	/**
	 * Make the camera stream into the texture (on the OpenGL thread). Returns false while there is
	 * no camera yet or the camera refuses the texture.
	 * @param wrapper the wrapper of the preview
	 */
	public boolean initializeSurfaceTexture(IWrapper wrapper) {
		if (camera == null) {
			return false;
		}
		if (!texture.isInitialized()) {
			// The SurfaceTexture needs an existing texture name.
			texture.setInitialized(texture.initialize());
		}
		if (surfaceTexture != null) {
			// A new SurfaceTexture replaces the old one, which is released.
			surfaceTexture.release();
		}
		surfaceTexture = new SurfaceTexture(texture.getTextureID());
		surfaceTexture.setOnFrameAvailableListener(this);
		try {
			camera.setPreviewTexture(surfaceTexture);
		} catch (Exception e) {
			if (CameraWrapper.DEBUG) Log.e(TAG, "setPreviewTexture failed", e);
			GLErrorChecker.lastError = e;
			return false;
		}
		camera.startPreview();
		return true;
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		frames.tick();
		frameAvailable = true;
	}

	/**
	 * Latch the camera's latest frame into the texture
	 */
	@Override
	public boolean draw(int pass, long timeElapsed) {
		if (frameAvailable) {
			// Cleared before latching, so a frame that arrives during updateTexImage is drawn next
			// time. The flag is only set once a SurfaceTexture exists, since only the
			// SurfaceTexture calls onFrameAvailable.
			frameAvailable = false;
			surfaceTexture.updateTexImage();
			checkPlayback();
		}
		return true;
	}

	@Override
	public void fixTextureCoordinates(GLMesh mesh) {
		if (surfaceTexture != null) {
			mesh.fixTextureCoordinates(surfaceTexture);
		}
	}
}
