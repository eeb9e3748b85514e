/*
 * Displays camera preview frames through an OpenGL scene drawn onto this view's surface. When the
 * view's surface becomes available, a RenderThread sets up OpenGL on it through GLHelper. It then
 * creates a SurfaceTexture bound to the scene's texture, which setPreview hands to the camera.
 * Camera frame callbacks and the render loop take turns through a BooleanLock: each new frame is
 * latched, its texture coordinates are fixed, and the scene is drawn. Pause, resume and destroy
 * calls from the view are forwarded to the thread.
 */
package com.zalrator.gwgl.preview.opengl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.IColorFilterSurface;
import com.zalrator.gwgl.IShaderSurface;
import com.zalrator.gwgl.IWrapper;
import com.zalrator.gwgl.IWrapperPreview;
import com.zalrator.gwgl.utils.BooleanLock;
import com.zalrator.gwgl.utils.FPSHelper;
import com.zalrator.gwgl.utils.GLErrorChecker;
import com.zalrator.gwgl.utils.GLHelper;
import com.zalrator.gwgl.utils.gl.GLMesh;
import com.zalrator.gwgl.utils.gl.GLTexture;
import com.zalrator.gwgl.utils.gl.camera.GLCamera;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class GLTextureView extends TextureView implements SurfaceTextureListener, IWrapperPreview, IColorFilterSurface, IShaderSurface { 

	private static final String TAG = "GLTextureView";
	
	/**
	 * Replaced each time the view's surface becomes available.
	 */
	RenderThread renderThread;
	/**
	 * Created by the render thread from the scene texture's ID, so it stays null until OpenGL has
	 * started up successfully; setPreview passes it to the camera.
	 */
	private SurfaceTexture surfaceTexture;
	GLHelper glHelper;
	/**
	 * Reset when the render loop starts and on every paused pass, and ticked once per loop pass.
	 */
	FPSHelper cameraFPS = new FPSHelper();

	Paint paint = new Paint();
	long counter = 0;
	private IWrapper wrapper;
	
	public GLTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(CameraWrapper.DEBUG)
			Log.v("GLTextureView", "GLCameraTextureView");
		// Camera frames delivered through a SurfaceTexture must be sampled with the external OES
		// texture target.
		glHelper = new GLHelper(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
		setSurfaceTextureListener(this);
		
		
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
		// The wrapper is dereferenced here, so setCallbacks must run before the view first gets a
		// size.
		if(w != oldw || h != oldh) {
			wrapper.onSizeChanged(w, h);
		}
	}
	
	@Override
	public void setColorFilter(ColorFilter filter) {
		paint.setColorFilter(filter);
		// The filter takes effect because the paint is applied when the hardware layer is
		// composited.
		setLayerType(View.LAYER_TYPE_HARDWARE, paint);
		requestLayout();
	}
	
	@Override
	public boolean setPreview(Camera camera) {
		boolean noError = true;
		// Any exception from the camera is reported as false instead of being thrown.
		try {camera.setPreviewTexture(surfaceTexture);
		} catch (Exception e) {
			noError = false;
			if(CameraWrapper.DEBUG)
				Log.e(TAG, "Something bad happened.  Couldn't set camera texture: ", e);
		}
		return noError;
	}
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		if(CameraWrapper.DEBUG)
			Log.v(TAG, "onSurfaceTextureAvailable");
		
		
		// The old thread is stopped and joined so two threads never drive the same GLHelper; an
		// interrupted join is ignored.
		if(renderThread != null) {
			renderThread.finish();
			try {
				renderThread.join();
			} catch (InterruptedException e) {
			}
		}
		renderThread = new RenderThread(surface);
		renderThread.start();
	}
	
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if(CameraWrapper.DEBUG)
			Log.v(TAG, "onSurfaceTextureDestroyed");
		// Returning true lets the framework release the surface; the thread is only signalled, not
		// joined.
		if(renderThread != null)
			renderThread.finish();
		
		return true;
	}
	
	@Override
	public void onPause() {
		if(CameraWrapper.DEBUG)
			Log.v(TAG, "onPause");
		if(renderThread != null)
			renderThread.onPause();
	}
	
	@Override
	public void onResume() {
		if(CameraWrapper.DEBUG)
			Log.v(TAG, "onResume");
		if(renderThread != null)
			renderThread.onResume();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
	
	@Override
	public void runOnOpenGLThread(Runnable r) {
		if(glHelper != null)
			glHelper.runOnOpenGLThread(r);
	}
	
	@Override
	public GLHelper getGLHelper() {
		return glHelper;
	}
	
	private class RenderThread extends Thread implements OnFrameAvailableListener {
		
		/**
		 * Volatile because these flags are written from the UI and callback threads while the loop
		 * reads them.
		 */
		private volatile boolean paused = false;
		private SurfaceTexture mSurface;
		private volatile boolean mFinished;
		/**
		 * True means a camera frame is waiting to be latched; onFrameAvailable sets it and the
		 * loop clears it after latching.
		 */
		private BooleanLock booleanLock = new BooleanLock();
		
		RenderThread(SurfaceTexture surface) {
			mSurface = surface;
		}

		@Override
		public void run() {
			// Polls every 10 ms until a scene has been set; interrupts are ignored.
			while(glHelper.getGLScene() == null) {
				try {
					Thread.sleep(10);
				}catch(InterruptedException e) {
					
				}
			}
			
			// Only the first instance of each type is used; without a camera the loop just draws,
			// with no frame waiting.
			GLTexture texture = (GLTexture)glHelper.getGLScene().getInstanceOf(GLTexture.class, 0);
			GLMesh mesh =  (GLMesh) glHelper.getGLScene().getInstanceOf(GLMesh.class,0);
			GLCamera camera = (GLCamera) glHelper.getGLScene().getInstanceOf(GLCamera.class,0);
			
			
			boolean success = true;
			try {
				// A thrown exception is kept in GLErrorChecker.lastError for the failure report.
				success = glHelper.initializeOpenGL(mSurface);
			}catch(Exception e) {
				GLErrorChecker.lastError = e;
				success = false;
			}

			if(success && camera != null) {
				if (surfaceTexture != null)
					surfaceTexture.release();
				surfaceTexture = new SurfaceTexture(texture.getTextureID());
				surfaceTexture.setOnFrameAvailableListener(this);
				// The wrapper is told only after surfaceTexture exists, so setPreview has a
				// texture to give the camera.
				wrapper.onSurfaceReady();
				
				surfaceTexture.updateTexImage();
			}
			
			// Set true so the first loop pass doesn't wait for a frame.
			booleanLock.setValue(true);
			long lastTimestamp = 0;
			cameraFPS.reset();
			while (!mFinished && success) {
				
				// While paused the loop sleeps 10 ms per pass and resets both FPS counters, so
				// paused time isn't counted.
				if (paused) {
					try {
						sleep(10);
					} catch (Throwable t) {
					}
					cameraFPS.reset();
					if(camera != null)
						camera.resetFPSCounter();
					continue;
				}
				
				// Wait for a new camera frame, latch it, then let the next frame signal
				if(camera != null) {
				// Blocks until onFrameAvailable or finish sets the flag, bounded by a 15*1000
				// timeout; clearing it afterwards releases a callback waiting for the previous
				// frame to be consumed.
				booleanLock.waitUntilTrue(15*1000);
				surfaceTexture.updateTexImage();
				booleanLock.setValue(false);
				}
				
				if(camera != null) {				
					long curTime = surfaceTexture.getTimestamp();				
					// A repeated timestamp means the same frame was latched twice.
					if(lastTimestamp == curTime && CameraWrapper.DEBUG) {
						Log.e(TAG, "The values are the same: " + counter);
					}
					lastTimestamp = curTime;
					mesh.fixTextureCoordinates(surfaceTexture);
				}
				
				if (!mFinished) {
					// A failed draw ends the loop.
					if(!glHelper.drawFrame())
						mFinished = true;
				}
				
				cameraFPS.tick();
			}
			
			if(!success) {
				wrapper.onRenderingFailed("OpenGL Error", "An error occurred while trying to render using OpenGL.  This app requires OpenGL ES 2.0.  If your phone supports OpenGL ES 2.0 and you are still seeing this message, please contact the developer.", GLErrorChecker.lastError, glHelper.getFailureString());
				if(CameraWrapper.DEBUG) 
					Log.e(TAG, "Critical OpenGL Error, Aborting.");
			}
			
			// OpenGL is torn down on every exit from the loop, including failure.
			glHelper.finishGL();
		}
		
		public void onPause() {
			paused = true;
		}
		
		public void onResume() {
			paused = false;
		}
		
		void finish() {
			mFinished = true;
			booleanLock.setValue(true); // don't leave the thread waiting for a frame
		}

		@Override
		public void onFrameAvailable(SurfaceTexture surfaceTexture) {
			// The callback waits until the loop has latched the previous frame before signalling
			// again; it skips that wait when paused or finishing so it can't block.
			if (!paused && !mFinished)
				booleanLock.waitUntilFalse(15*1000);
			booleanLock.setValue(true);
		}
	}


	@Override
	public void addSecondaryViews(RelativeLayout rl, int insertIdx, RelativeLayout.LayoutParams params) {
	}
	
	@Override
	public int getNumberSecondaryViews() {
		return 0;
	}

	/**
	 * No secondary views exist, so null is returned for every index.
	 */
	@Override
	public View getSecondaryView(int idx) {
		return null;
	}



}
