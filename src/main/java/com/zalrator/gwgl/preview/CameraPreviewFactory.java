/*
 * Picks a camera preview for the running Android version. getSurfaceType maps the SDK level to one
 * of the surface-type constants, and buildCameraPreview turns that constant into an
 * IWrapperPreview.
 */
package com.zalrator.gwgl.preview;

import android.content.Context;
import android.os.Build;

import com.zalrator.gwgl.IWrapperPreview;
import com.zalrator.gwgl.preview.opengl.GLPreviewProvider;
import com.zalrator.gwgl.preview.opengl.GLSurfaceView;

public class CameraPreviewFactory {
	public static final int SURFACE_TYPE_GL_SURFACE_VIEW = 0;
	public static final int SURFACE_TYPE_TEXTURE_VIEW = 1;
	public static final int SURFACE_TYPE_GL_PREVIEW_PROVIDER = 2;
	public static final int SURFACE_TYPE_PREVIEW_PROVIDER = 3;

	/**
	 * Returns SURFACE_TYPE_GL_PREVIEW_PROVIDER below Honeycomb and SURFACE_TYPE_GL_SURFACE_VIEW
	 * from Honeycomb up. The texture-view and plain provider constants are never returned here.
	 */
	public static int getSurfaceType() {
		boolean IS_LEVEL_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

		if (!IS_LEVEL_HONEYCOMB) {
			return SURFACE_TYPE_GL_PREVIEW_PROVIDER;
		} else {
			return SURFACE_TYPE_GL_SURFACE_VIEW;
		}
	}

	public static IWrapperPreview buildCameraPreview(Context context) {
		IWrapperPreview camera;
		switch (getSurfaceType()) {
		case SURFACE_TYPE_GL_SURFACE_VIEW: {
			camera = new GLSurfaceView(context, null);
			break;
		}
		case SURFACE_TYPE_GL_PREVIEW_PROVIDER: {
			camera = new GLPreviewProvider(context, null);
			break;
		}
		// Any other type gets the same GLPreviewProvider as the provider case.
		default: {
			camera = new GLPreviewProvider(context, null);
			break;
		}
		}
		return camera;
	}
}
