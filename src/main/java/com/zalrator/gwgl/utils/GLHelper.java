package com.zalrator.gwgl.utils;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.utils.gl.GLPiece;
import com.zalrator.gwgl.utils.gl.GLScene;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the EGL context of one rendering thread and draws a GLScene with it.
 */
public class GLHelper {

	private static final String TAG = GLHelper.class.getName();

	/**
	 * Builds the scene to draw
	 */
	public interface InitializeScene {
		public GLScene initializeScene(GLHelper helper, int textureType, int surfaceType, CameraWrapper.MeshOrientation orientation);
	}

	/**
	 * Told when the EGL context is ready
	 */
	public interface OnInitializationFinished {
		public void onInitializedFinished();
	}

	/**
	 * The texture type of the camera: GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES
	 */
	final int textureType;

	volatile GLScene glScene;

	EGLDisplay display;
	EGLContext context;
	EGLSurface surface;
	/**
	 * This must be set before initializeOpenGL, which passes it to eglCreateContext.
	 */
	EGLContext sharedContext = EGL14.EGL_NO_CONTEXT;

	String failureString;

	long startTime;

	OnInitializationFinished onInitializationFinished;

	/**
	 * Work waiting to run on the OpenGL thread
	 */
	final List<Runnable> queue = new ArrayList<Runnable>();

	public GLHelper(int textureType) {
		this.textureType = textureType;
	}

	/**
	 * Build the scene at once
	 * @param surfaceType the CameraPreviewFactory surface type
	 */
	public void initializeScene(InitializeScene initializer, int surfaceType, CameraWrapper.MeshOrientation orientation) {
		// The scene must exist before initializeOpenGL, because that method walks every piece of
		// it.
		glScene = initializer.initializeScene(this, textureType, surfaceType, orientation);
	}

	public GLScene getGLScene() {
		return glScene;
	}

	/**
	 * Create the EGL context and make it current on this thread
	 * @param window a SurfaceHolder or a SurfaceTexture to draw on
	 */
	public boolean initializeOpenGL(Object window) {
		display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		// The EGL major and minor version go into version[0] and version[1].
		if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
			return eglFail("eglInitialize");
		}
		// Asks for an OpenGL ES 2 config with 8 bits each of red, green and blue. Only the first
		// match is used.
		int[] attributes = { EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_RED_SIZE, 8,
				EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
			return eglFail("eglChooseConfig");
		}
		context = EGL14.eglCreateContext(display, configs[0], sharedContext,
				new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE }, 0);
		surface = EGL14.eglCreateWindowSurface(display, configs[0], window, new int[] { EGL14.EGL_NONE }, 0);
		if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
			return eglFail("eglMakeCurrent");
		}

		// A new context: every piece has to load itself again
		for (GLPiece piece : glScene) {
			piece.setInitialized(false);
		}
		// The elapsed time handed to the pieces counts from the creation of this context.
		startTime = System.currentTimeMillis();

		if (onInitializationFinished != null) {
			onInitializationFinished.onInitializedFinished();
		}
		return true;
	}

	/**
	 * Run the waiting work, draw every piece of the scene and show the frame
	 */
	public boolean drawFrame() {
		Runnable[] work;
		// The queue is copied and cleared under the lock, and the work runs outside it. Work
		// queued while it runs waits for the next frame.
		synchronized (queue) {
			work = queue.toArray(new Runnable[queue.size()]);
			queue.clear();
		}
		for (Runnable runnable : work) {
			runnable.run();
		}

		int[] size = new int[2];
		// The viewport is read each frame so that it follows changes in the surface size.
		EGL14.eglQuerySurface(display, surface, EGL14.EGL_WIDTH, size, 0);
		EGL14.eglQuerySurface(display, surface, EGL14.EGL_HEIGHT, size, 1);
		GLES20.glViewport(0, 0, size[0], size[1]);

		long timeElapsed = System.currentTimeMillis() - startTime;
		for (GLPiece piece : glScene) {
			// Pieces load lazily on their first draw in each new context.
			if (!piece.isInitialized()) {
				if (!piece.initialize()) {
					return fail("Failed to initialize " + piece.getClass().getName());
				}
				piece.setInitialized(true);
			}
			for (int pass = 0; pass < piece.getNumPasses(); pass++) {
				if (!piece.draw(pass, timeElapsed)) {
					return fail("Failed to draw " + piece.getClass().getName());
				}
			}
			// A blocking piece stops the pieces after it from being drawn in this frame.
			if (piece.blockNextPieces()) {
				break;
			}
		}
		// A failed swap records the EGL error as the failure.
		return EGL14.eglSwapBuffers(display, surface) || eglFail("eglSwapBuffers");
	}

	/**
	 * Release the EGL context of this thread
	 */
	public void finishGL() {
		// A null display marks the context as released, so calling this again does nothing.
		if (display != null) {
			// The context is unbound before its surface and context are destroyed.
			EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroySurface(display, surface);
			EGL14.eglDestroyContext(display, context);
			EGL14.eglReleaseThread();
			display = null;
		}
	}

	/**
	 * Run r on the OpenGL thread before the next frame
	 */
	public void runOnOpenGLThread(Runnable r) {
		synchronized (queue) {
			queue.add(r);
		}
	}

	/**
	 * What went wrong last
	 */
	public String getFailureString() {
		return failureString;
	}

	public void setOnInitializationFinished(OnInitializationFinished callback) {
		onInitializationFinished = callback;
	}

	/**
	 * Share the textures of another helper's context
	 */
	public void setSharedContext(EGLContext sharedContext) {
		this.sharedContext = sharedContext;
	}

	public EGLContext getContext() {
		return context;
	}

	private boolean eglFail(String call) {
		// This reads the error of the EGL call that just failed.
		return fail(call + " failed, EGL error 0x" + Integer.toHexString(EGL14.eglGetError()));
	}

	private boolean fail(String what) {
		failureString = what;
		if (CameraWrapper.DEBUG) Log.e(TAG, failureString);
		return false;
	}
}
