/*
 * A single-surface camera preview that renders with OpenGL on a dedicated RenderThread. It uses an
 * external OES texture target so camera frames arrive through a GLSurfaceTextureCamera in the
 * scene. Surface callbacks and onPause/onResume start and stop the thread under the view's lock,
 * and it runs only while the surface is valid and the view is not paused. The thread waits for a
 * scene, initializes OpenGL, prepares the surface texture and tells the wrapper the surface is
 * ready. It then draws until finished or until ten draws in a row fail, reports any failure, and
 * releases GL.
 */
package com.zalrator.gwgl.preview.opengl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.IColorFilterSurface;
import com.zalrator.gwgl.IShaderSurface;
import com.zalrator.gwgl.IWrapper;
import com.zalrator.gwgl.IWrapperPreview;
import com.zalrator.gwgl.utils.FPSHelper;
import com.zalrator.gwgl.utils.GLErrorChecker;
import com.zalrator.gwgl.utils.GLHelper;
import com.zalrator.gwgl.utils.gl.camera.GLSurfaceTextureCamera;

import javax.annotation.concurrent.GuardedBy;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback, IWrapperPreview, IColorFilterSurface, IShaderSurface {

	private static final String TAG = "GLSurfaceView";

	/**
	 * The external OES target is what samples SurfaceTexture frames; GLPreviewConsumer uses
	 * GL_TEXTURE_2D instead.
	 */
	GLHelper glHelper = new GLHelper(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
	
	private IWrapper wrapper;
	
	private SurfaceHolder surfaceHolder;
    
    FPSHelper cameraFPS = new FPSHelper();
    
	Paint paint = new Paint();
	
	/**
	 * The thread is non-null only between startRenderThread and destroyRenderThread. All three
	 * fields are read and written under this object's lock.
	 */
	@GuardedBy("this") RenderThread renderThread;
	@GuardedBy("this") boolean validSurface = false, isPaused = false;
	
	public GLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if(CameraWrapper.DEBUG)Log.v(TAG, "GLSurfaceView");
		
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public FPSHelper getFPSHelper() {
		return cameraFPS;
	}
	
	@Override
	public void setCallbacks(IWrapper wrapper) {
		this.wrapper = wrapper;
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
		
    	// Portrait sizes request another layout. Otherwise the wrapper hears only of a real
    	// change, for example 800x480 to 1280x720.
    	if (w < h) {
			requestLayout();
		} else if (w != oldw || h != oldh) {
			wrapper.onSizeChanged(w, h);
		}
    }
    
	@Override
	public void setColorFilter(ColorFilter filter) {
		// The paint carries the filter into a hardware layer on Honeycomb and up; below that only
		// the paint changes.
		paint.setColorFilter(filter);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
        
		requestLayout();
	}

	@Override
	public boolean setPreview(Camera camera) {
		// Needs a scene to exist, because getGLScene is dereferenced directly. Returns true even
		// when the scene holds no GLSurfaceTextureCamera.
		GLSurfaceTextureCamera texCam = (GLSurfaceTextureCamera)
				glHelper.getGLScene().getInstanceOf(GLSurfaceTextureCamera.class, 0);

		if (texCam != null) {
			texCam.setPreviewCamera(camera);
		}
		
		return true;
	}
	
	@Override
	public synchronized void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		
		if(CameraWrapper.DEBUG)Log.v(TAG, "surfaceChanged");
		
		// Any surface change restarts the thread so OpenGL is set up again on the changed surface.
		validSurface = true;
		destroyRenderThread();
		startRenderThread();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		if(CameraWrapper.DEBUG)Log.v(TAG, "surfaceDestroyed");
		
		validSurface = false;
		destroyRenderThread();
	}

	@Override
	public synchronized void onPause() {
		if(CameraWrapper.DEBUG)Log.v(TAG, "onPause");
		
		// Joins first, then sets isPaused, so a later surfaceChanged leaves rendering stopped
		// until onResume.
		destroyRenderThread();
		isPaused = true;
	}

	@Override
	public synchronized void onResume() {
    	if(CameraWrapper.DEBUG)Log.v(TAG, "onResume, renderThread="+renderThread+"  validSurface="+validSurface);
    	
		isPaused = false;
		// Starts only if a surface is already valid; otherwise surfaceChanged starts the thread
		// later.
		startRenderThread();
	}

	@Override
	public void runOnOpenGLThread(Runnable runnable) {
		if (glHelper != null) {
			glHelper.runOnOpenGLThread(runnable);
		}
	}

	@Override
	public GLHelper getGLHelper() {
		return glHelper;
	}
	
	@Override
	public void addSecondaryViews(RelativeLayout previewLayout,
			int insertIdx, RelativeLayout.LayoutParams options) {
		
	}

	@Override
	public int getNumberSecondaryViews() {
		return 0;
	}

	@Override
	public View getSecondaryView(int idx) {
		return null;
	}
	
	private synchronized void startRenderThread() {
		// All three conditions must hold, which also keeps a second thread from starting.
		if (renderThread == null && !isPaused && validSurface) {
			if(CameraWrapper.DEBUG)Log.v(TAG, "startRenderThread");
			
    		renderThread = new RenderThread();
			renderThread.start();
		}
	}
	
	private synchronized void destroyRenderThread() {
		if (renderThread != null) {
			if(CameraWrapper.DEBUG)Log.v(TAG, "destroyRenderThread");
			
			// finish sets the flag the loop checks, and join then waits until finishGL has run on
			// the render thread. Join exceptions are ignored.
			renderThread.finish();
			try {
				renderThread.join();
			} catch (Exception e) { }
			
			renderThread = null;
		}
	}

	private class RenderThread extends Thread{
    	/**
    	 * mFinished is written from outside the render thread and read by it, which is why it is
    	 * volatile.
    	 */
    	private volatile boolean mFinished, paused = false;
    	
    	/**
    	 * Becomes true once the wrapper has been told the surface is ready; until then each loop
    	 * pass retries.
    	 */
    	boolean isSurfaceTextureReady = false;
		
    	GLSurfaceTextureCamera glCamera = null;
    	
    	void finish() {
    		mFinished = true;
    	}
    	
    	/**
    	 * With no GLSurfaceTextureCamera, readiness is declared at once. Otherwise
    	 * initializeSurfaceTexture is retried on each call until it succeeds, and only then are
    	 * the FPS counter reset and the wrapper notified. Either way onSurfaceReady fires at most
    	 * once per thread.
    	 */
    	private void initSurfaceTexture() {
    		if (glCamera == null) {
    			isSurfaceTextureReady = true;
    			wrapper.onSurfaceReady();
    		}
    		
    		if (!isSurfaceTextureReady) {
    			isSurfaceTextureReady = glCamera.initializeSurfaceTexture(wrapper);
    			if (isSurfaceTextureReady) {
    				glCamera.resetFPSCounter();
    				wrapper.onSurfaceReady();
    			}
    		}
    	}
    	
    	public void run() {
			
			//Keep waiting until scene has been initialized.
			while (glHelper.getGLScene() == null) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
			
			boolean success;
			try {
				success = glHelper.initializeOpenGL(surfaceHolder);
			} catch (Exception e) {
				// Kept so onRenderingFailed below can pass the cause on.
				GLErrorChecker.lastError = e;
				success = false;
			}
			
			// The lookup and first readiness attempt run even when OpenGL setup failed.
			glCamera = (GLSurfaceTextureCamera)glHelper.getGLScene().getInstanceOf(GLSurfaceTextureCamera.class, 0);
			initSurfaceTexture();
			
			boolean drawError = false;
			cameraFPS.reset();
			int continuousErrorCount = 0;
			// Render frames until we're told to stop or we encounter an error:
			while (!mFinished && success) {
				
				if (paused) {
					try {
						Thread.sleep(10);
					} catch (Throwable e) {
					}
					cameraFPS.reset();
					if (glCamera != null) {
						glCamera.resetFPSCounter();
					}
					continue;
				}
				
				if (!isSurfaceTextureReady) {
					initSurfaceTexture();
				}
				
				// Each failed draw sleeps 10 ms and extends the streak, and the tenth in a row
				// ends the loop through mFinished. For example, fail, fail, succeed resets the
				// count to 0.
				if (!mFinished && !glHelper.drawFrame()) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
					
					if (++continuousErrorCount >= 10) {
						drawError = true;
					} else {
						drawError = false;
					}
					
					mFinished = drawError;
				} else {
					continuousErrorCount = 0;
				}
				
				// Ticks once per pass, including passes whose draw failed.
				cameraFPS.tick();
			}
			
			// A stop through finish leaves drawError false, so only a setup failure or a failure
			// streak is reported.
			if (!success || drawError) {
				wrapper.onRenderingFailed("OpenGL Error", "An error occurred while trying to render using OpenGL.  This app requires OpenGL ES 2.0.  If your phone supports OpenGL ES 2.0 and you are still seeing this message, please contact the developer.",
						GLErrorChecker.lastError, glHelper.getFailureString());
				
				if(CameraWrapper.DEBUG)Log.e(TAG, "Critical OpenGL Error, Aborting.");
			}
			
			glHelper.finishGL();
    	}
    }
}
