package com.zalrator.gwgl;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalrator.gwgl.preview.CameraPreviewFactory;
import com.zalrator.gwgl.utils.GLHelper;

import java.util.List;

/**
 * Opens the camera and hands it to the OpenGL preview, and keeps the preview size fitting the
 * speed of the rendering.
 */
public class CameraWrapper extends OpenGLWrapper {

	/**
	 * Logging happens only when this is true.
	 */
	public static final boolean DEBUG = false;

	private static final String TAG = CameraWrapper.class.getName();

	/**
	 * How the camera's picture lies on a mesh: mirrored for the front camera
	 */
	public static class MeshOrientation {
		public boolean mirrored;
	}

	/**
	 * The thread a CameraWrapperThreadHandler belongs to
	 */
	static class CameraWrapperThread extends Thread {
	}

	public interface OnRenderingFailed {
		public void onRenderingFailed(String title, String message, Throwable e, String extra);
	}

	public interface OnPreviewSizeChanged {
		public void onPreviewSizeChanged(boolean tooSlow);
	}

	public interface OnPictureTaken {
		public void onPictureTaken(boolean success, String path);
		public void onRestartPreview();
		public void onProgressUpdate(int value);
	}

	Camera camera;

	boolean frontFacing = false;
	boolean tryMaximumPreviewSize = false;
	boolean autoAdjustResolution = false;

	/**
	 * The smallest preview area found too slow; larger sizes are not tried again
	 */
	long tooSlowArea = Long.MAX_VALUE;

	final MeshOrientation meshOrientation = new MeshOrientation();

	OnRenderingFailed onRenderingFailed;
	OnPreviewSizeChanged onPreviewSizeChanged;

	/**
	 * Build the scene of the preview at once
	 */
	public void initializeScene(GLHelper.InitializeScene initializer) {
		getGLHelper().initializeScene(initializer, CameraPreviewFactory.getSurfaceType(), meshOrientation);
	}

	public void addSecondarySurfaces(RelativeLayout layout, int insertIdx) {
		wrapperPreview.addSecondaryViews(layout, insertIdx, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	public int getNumberSecondaryViews() {
		return wrapperPreview.getNumberSecondaryViews();
	}

	public View getSecondaryView(int idx) {
		return wrapperPreview.getSecondaryView(idx);
	}

	/**
	 * Open the camera and hand it to the preview; false if it can't
	 */
	public boolean onResume(Activity activity) {
		if (Camera.getNumberOfCameras() == 0) {
			return false;
		}
		// A camera that is still open is reused.
		if (camera == null) {
			try {
				openCamera();
			} catch (RuntimeException e) {
				if (DEBUG) Log.e(TAG, "Failed to open the camera", e);
				return false;
			}
		}
		// The preview must accept the camera before startPreview.
		if (!wrapperPreview.setPreview(camera)) {
			return false;
		}
		camera.startPreview();
		wrapperPreview.onResume();
		return true;
	}

	/**
	 * Open the first camera facing the wanted way (or camera 0)
	 */
	private void openCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		int id = 0;
		// The loop runs downward and overwrites id, so the lowest-numbered camera facing the
		// wanted way wins. If none matches, camera 0 is used.
		for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
			Camera.getCameraInfo(i, info);
			if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == frontFacing) {
				id = i;
			}
		}
		// Read the info of the chosen camera again, since info still holds camera 0's.
		Camera.getCameraInfo(id, info);
		// Mirroring follows the camera actually opened, not frontFacing, because camera 0 may face
		// the other way.
		meshOrientation.mirrored = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		camera = Camera.open(id);

		// Picks the largest supported size below tooSlowArea. Until a size has proved too slow,
		// that is the largest supported size.
		if (tryMaximumPreviewSize) {
			Camera.Parameters params = camera.getParameters();
			Camera.Size size = choosePreviewSize(params.getSupportedPreviewSizes(), tooSlowArea, true);
			if (size != null) {
				params.setPreviewSize(size.width, size.height);
				camera.setParameters(params);
			}
		}
	}

	/**
	 * Stop the preview and release the camera
	 */
	public void onPause(Activity activity) {
		wrapperPreview.onPause();
		if (camera != null) {
			// The callback is cleared first so that no frames reach it once the camera is
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Null makes the next onResume open the camera again.
			camera = null;
		}
	}

	public Camera getCamera() {
		return camera;
	}

	/**
	 * Turn to the other camera (front or back)
	 */
	public void switchFFC(Activity activity) {
		// The camera is released first so that the other one can be opened. If opening fails,
		// camera stays null.
		onPause(activity);
		frontFacing = !frontFacing;
		onResume(activity);
	}

	/**
	 * Start the preview again (it stops when a picture is taken)
	 */
	public void restartPreview() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	public void setTryMaximumPreviewSize(boolean tryMaximumPreviewSize) {
		this.tryMaximumPreviewSize = tryMaximumPreviewSize;
	}

	public void setAutoAdjustResolution(boolean autoAdjustResolution) {
		this.autoAdjustResolution = autoAdjustResolution;
	}

	public boolean getAutoAdjustResolution() {
		return autoAdjustResolution;
	}

	public void setOnRenderingFailedCallback(OnRenderingFailed callback) {
		onRenderingFailed = callback;
	}

	public void setOnPreviewSizeChangedCallback(OnPreviewSizeChanged callback) {
		onPreviewSizeChanged = callback;
	}

	@Override
	public void onRenderingFailed(String title, String message, Throwable t, String stackTrace) {
		if (onRenderingFailed != null) {
			onRenderingFailed.onRenderingFailed(title, message, t, stackTrace);
		}
	}

	@Override
	public void playbackTooSlow(float newRatio) {
		changePreviewSize(true);
	}

	@Override
	public void playbackTooFast(float newRatio) {
		changePreviewSize(false);
	}

	/**
	 * With auto-adjust on, move to the next smaller (too slow) or larger (too fast) preview size
	 */
	void changePreviewSize(boolean tooSlow) {
		// Does nothing with auto-adjust off or with the camera closed.
		if (!autoAdjustResolution || camera == null) {
			return;
		}
		Camera.Parameters params = camera.getParameters();
		Camera.Size current = params.getPreviewSize();
		// Areas are longs so they compare with tooSlowArea, which starts at Long.MAX_VALUE.
		long area = (long) current.width * current.height;
		if (tooSlow) {
			// Record the current size as too slow before looking for a smaller one.
			tooSlowArea = area;
		}
		Camera.Size size = choosePreviewSize(params.getSupportedPreviewSizes(), area, tooSlow);
		// Never go back to an area that proved too slow. Once 1280x720 (921600) was too slow, a
		// too-fast signal at 640x480 cannot return to 1280x720.
		if (size == null || (long) size.width * size.height >= tooSlowArea) {
			return;
		}
		// The preview is stopped while its size changes and started again afterwards.
		camera.stopPreview();
		params.setPreviewSize(size.width, size.height);
		camera.setParameters(params);
		camera.startPreview();
		if (onPreviewSizeChanged != null) {
			onPreviewSizeChanged.onPreviewSizeChanged(tooSlow);
		}
	}

	/**
	 * The largest size with an area below area (smaller), or the smallest size with an area above
	 * it (larger); null if there is none
	 */
	public static Camera.Size choosePreviewSize(List<Camera.Size> sizes, long area, boolean smaller) {
		Camera.Size best = null;
		for (Camera.Size size : sizes) {
			long a = (long) size.width * size.height;
			// The comparisons are strict, so a size of the same area is never chosen. An empty
			// list gives null.
			if (smaller ? a < area : a > area) {
				// With sizes 640x480, 1280x720 and 1920x1080 and area 921600, smaller picks
				// 640x480 and larger picks 1920x1080. When two sizes tie, the first one is kept.
				if (best == null || (smaller ? a > (long) best.width * best.height : a < (long) best.width * best.height)) {
					best = size;
				}
			}
		}
		return best;
	}
}
