/*
 * A SurfaceView that owns a GLHelper for 2D textures and drives it from its own render thread.
 * That thread runs only while the surface is valid and the view is not paused. Surface callbacks
 * and onPause/onResume start and stop it under the object's lock, and stopping clears running and
 * then joins. The thread waits for a GLScene, notifies the wrapper, initializes OpenGL on the
 * holder, and draws frames until it is stopped or ten draws in a row fail. On failure it reports
 * to the wrapper, then releases GL.
 */
package com.zalrator.gwgl.preview.opengl;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.IShaderSurface;
import com.zalrator.gwgl.IWrapper;
import com.zalrator.gwgl.utils.FPSHelper;
import com.zalrator.gwgl.utils.GLErrorChecker;
import com.zalrator.gwgl.utils.GLHelper;

import javax.annotation.concurrent.GuardedBy;

public class GLPreviewConsumer extends SurfaceView implements SurfaceHolder.Callback, Runnable, IShaderSurface {
	private static final String TAG = "GLPreviewConsumer";
	
    /**
     * Ticked once per loop pass, whether or not the draw failed. Reset when the loop starts and on
     * each paused pass.
     */
    FPSHelper cameraFPS = new FPSHelper();
 
    @GuardedBy("this") protected Thread mainLoop;
    protected SurfaceHolder sHolder;
    
    GLHelper glHelper = new GLHelper(GLES20.GL_TEXTURE_2D);
    
    /**
     * Set by surfaceChanged and cleared by surfaceDestroyed; startRenderThread requires it.
     */
    boolean validSurface = false;
    /**
     * Volatile because the render thread reads them without taking the lock. Clearing running is
     * the thread's stop signal.
     */
    protected volatile boolean running, paused;
    
    @GuardedBy("this") int width, height;
    
    private IWrapper wrapper;
    
    public GLPreviewConsumer(Context c) {
        super(c);
         
        sHolder = this.getHolder();
        sHolder.addCallback(this);
        sHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
    }
    
    public FPSHelper getFPSHelper() {
    	return cameraFPS;
    }
    
    public void setCallbacks(IWrapper wrapper) {
    	this.wrapper = wrapper;
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	
    	if(CameraWrapper.DEBUG)Log.v(TAG, "onSizeChanged: "+w+", "+h);

		// A portrait size requests another layout instead of notifying the wrapper. For example,
		// 480x800 calls requestLayout, while a change from 800x480 to 1280x720 calls
		// wrapper.onSizeChanged.
		if (w < h) {
			requestLayout();
		} else if (w!=oldw || h!=oldh) {
			wrapper.onSizeChanged(w, h);
		}
    }
    
    public synchronized void onPause() { 
    	if(CameraWrapper.DEBUG)Log.v(TAG, "onPause");

    	// The thread is joined before paused is set, so a later surfaceChanged cannot restart it
    	// until onResume clears the flag.
    	destroyRenderThread();
    	paused = true;
    }
    
    public synchronized void onResume() { 
    	if(CameraWrapper.DEBUG)Log.v(TAG, "onResume");

		paused = false;
		// Does nothing unless the surface is already valid; in that case the next surfaceChanged
		// starts the thread.
		startRenderThread();
    }
    
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    synchronized(this) {
	    	if(CameraWrapper.DEBUG)Log.v(TAG, "surfaceChanged");
	    	
			synchronized(this) {
				this.width = width;
				this.height = height;
			}
			
			// Any size or format change restarts rendering: the old thread is joined and a new one
			// initializes OpenGL on the changed surface.
			validSurface = true;
			destroyRenderThread();
			startRenderThread();
	    }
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
	public void runOnOpenGLThread(Runnable runnable) {
		if (glHelper != null) {
			glHelper.runOnOpenGLThread(runnable);
		}
	}
	
	private synchronized void startRenderThread() {
		// All three conditions must hold, which also keeps a second thread from starting while one
		// is stored.
		if (mainLoop == null && !paused && validSurface) {
			if(CameraWrapper.DEBUG)Log.v(TAG, "startRenderThread");
			
			running = true;
	    	mainLoop = new Thread(this);
	        mainLoop.start();
		}
	}
	
	private synchronized void destroyRenderThread() {
		// Cleared first so the loop can exit and join can return. It is cleared even when no
		// thread exists.
		running = false;
		
		if (mainLoop != null) {
			if(CameraWrapper.DEBUG)Log.v(TAG, "destroyRenderThread");
			
        	try {
				// Exceptions from join are ignored, and the field is cleared either way.
				mainLoop.join();
			} catch (Exception e) {
			}
        	
        	mainLoop = null;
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
		
		if (wrapper != null) {
			wrapper.onSurfaceReady();
		}
		
		boolean success;
		try {
			// A setup exception is kept in GLErrorChecker.lastError so the failure report below
			// can pass it on.
			success = glHelper.initializeOpenGL(sHolder);
		} catch (Exception e) {
			GLErrorChecker.lastError = e;
			success = false;
		}
		
		boolean drawError = false;
		cameraFPS.reset();
		int continuousErrorCount = 0;
		// Each pass either idles 10 ms while paused or draws one frame. The loop ends when running
		// is cleared, either by destroyRenderThread or by a failure streak.
		while (success && running) {
			
			if (paused) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					
				}
				
				cameraFPS.reset();
				continue;
			}
			
			if (running && !glHelper.drawFrame()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				
				// Each failed draw sleeps 10 ms and extends the streak, and any successful draw
				// resets it to zero. The tenth consecutive failure sets drawError and stops the
				// loop.
				if (++continuousErrorCount >= 10) {
					drawError = true;
				} else {
					drawError = false;
				}
				
				running = !drawError;
			} else {
				continuousErrorCount = 0;
			}
			
			cameraFPS.tick();
		}
		
		// A normal stop leaves drawError false, so only a setup failure or a failure streak is
		// reported.
		if (!success || drawError) {
			if (wrapper != null) {
				wrapper.onRenderingFailed("OpenGL Error", "An error occurred while trying to render using OpenGL.  This app requires OpenGL ES 2.0.  If your phone supports OpenGL ES 2.0 and you are still seeing this message, please contact the developer.",
						GLErrorChecker.lastError, glHelper.getFailureString());
			}
			if(CameraWrapper.DEBUG)Log.e(TAG, "Critical OpenGL Error, Aborting.");
		}
		
		glHelper.finishGL();
		
	}

	@Override
	public GLHelper getGLHelper() {
		return glHelper;
	}
}
