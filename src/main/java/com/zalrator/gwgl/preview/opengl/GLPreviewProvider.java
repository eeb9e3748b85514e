/*
 * A camera preview built from two surfaces. This push-buffer SurfaceView receives the camera's
 * preview display, while an inner GLPreviewConsumer does the OpenGL rendering and is added to the
 * layout as a secondary view. Callbacks, pause, resume, GL-thread work, the GL helper and FPS are
 * all forwarded to the consumer. setPreview hands the camera to the scene's GLBufferManagedCamera
 * and points the camera's preview display at this view's holder.
 */
package com.zalrator.gwgl.preview.opengl;

import android.content.Context;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.IShaderSurface;
import com.zalrator.gwgl.IWrapper;
import com.zalrator.gwgl.IWrapperPreview;
import com.zalrator.gwgl.utils.FPSHelper;
import com.zalrator.gwgl.utils.GLHelper;
import com.zalrator.gwgl.utils.gl.GLScene;
import com.zalrator.gwgl.utils.gl.camera.GLBufferManagedCamera;

public class GLPreviewProvider extends SurfaceView implements SurfaceHolder.Callback, IWrapperPreview, IShaderSurface {
	
    private static final String TAG = "Preview";
    
    /**
     * Renders the scene. Its thread follows this view's onPause/onResume and its own holder's
     * surface callbacks.
     */
    GLPreviewConsumer glLayer;

    Paint paint = new Paint();

    public GLPreviewProvider(Context context, AttributeSet attrs) {
        
    	super(context);
    	
    	glLayer = new GLPreviewConsumer(context);
    	
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        SurfaceHolder mHolder = getHolder();
        mHolder.addCallback(this);
        // Push buffers let the camera write preview frames directly into this surface.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    
	@Override
	public FPSHelper getFPSHelper() {
		return glLayer.getFPSHelper();
	}

    public void setCallbacks(IWrapper wrapper) {
    	glLayer.setCallbacks(wrapper);
    }
    
	@Override
	public boolean setPreview(Camera camera) {
		boolean cameraSet = false;
        
        // Returns false when there is no surface or no scene yet. A scene with no
        // GLBufferManagedCamera counts as success without touching the camera.
        if (getHolder() != null && getHolder().getSurface() != null) {
        	GLScene scene = glLayer.getGLHelper().getGLScene();
        	if (scene != null) {
        		// Uses the first instance of that class in the scene (index 0).
        		GLBufferManagedCamera texture = (GLBufferManagedCamera)scene.getInstanceOf(GLBufferManagedCamera.class, 0);
        		
        		if (texture != null) {
		    		texture.setPreview(camera);
	
		            try {
		            	// The preview display is attached only after the texture holds the camera.
		            	// An exception here leaves cameraSet false.
		            	camera.setPreviewDisplay(getHolder());
		            	cameraSet = true;
		            } catch (Exception e) {
		                if(CameraWrapper.DEBUG)Log.e(TAG, "Failed to setPreviewDisplay", e);
		            }
        		} else {
        			cameraSet = true;
        		}
        	} else {
        		if(CameraWrapper.DEBUG)Log.e(TAG, "setPreview Failed.  No valid scene available.");
        	}
        } else {
        	if(CameraWrapper.DEBUG)Log.e(TAG, "setPreview Failed.  No valid surface available.");
        }
        
        return cameraSet;
	}
    
    public void onPause() {
        glLayer.onPause();
    }

    public void onResume() {
        glLayer.onResume();
    }

    
	/**
	 * This surface's lifecycle is ignored; rendering follows the consumer's own surface callbacks.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
	}
    
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        
    }

	@Override
	public void addSecondaryViews(RelativeLayout previewLayout, int insertIdx,
			RelativeLayout.LayoutParams options) {
		// This view shrinks to 1x1, and the GL layer takes the caller's layout options at
		// insertIdx.
		setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
		
		glLayer.setLayoutParams(options);
		previewLayout.addView(glLayer, insertIdx);
	}

	@Override
	public int getNumberSecondaryViews() {
		return 1;
	}

	@Override
	public View getSecondaryView(int idx) {
		View retval = null;
		
		// Only index 0 maps to a view and any other index returns null, matching the count of one.
		switch (idx) {
		case 0: retval = glLayer; break;
		}
		
		return retval;
	}

	@Override
	public void runOnOpenGLThread(Runnable runnable) {
		glLayer.runOnOpenGLThread(runnable);
		
	}

	@Override
	public GLHelper getGLHelper() {
		return glLayer.getGLHelper();
	}
}
