package com.zalrator.gwgl.utils.gl;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.utils.GLHelper;

/**
 * Class to contain the non-OpenGL code required to setup an OpenGL program in a background thread asynchronously.
 * This class contains all of the Surfaces and Threads required to setup OpenGL and load textures into memory. It also keeps
 * track of the layout the loader surface is added to and the GLHelper whose EGLContext will be shared among the threads
 * for the GL Textures.
 */
public class GLAsyncLoader extends GLPiece implements SurfaceHolder.Callback, GLHelper.OnInitializationFinished {
	
	private static final String TAG = "GLAsyncLoader";
	
	/**
	 * Class that will do the loading of the textures in the background
	 */
	class LoaderThread extends Thread {
		@Override
		public void run() {
			// Uses its own GLHelper given sharedHelper's context, because a GL context can be
			// current on only one thread at a time.
			GLHelper loaderHelper = new GLHelper(textureType);
			loaderHelper.setSharedContext(sharedHelper.getContext());
			// The factory ignores its arguments and returns glScene, so this thread loads the
			// scene passed to setGLScene.
			loaderHelper.initializeScene(new GLHelper.InitializeScene(){

				@Override
				public GLScene initializeScene(GLHelper helper, int textureType, int surfaceType, CameraWrapper.MeshOrientation orientation) {
					return glScene;
				}
				
			}, textureType,null);
			
			GLScene scene = loaderHelper.getGLScene();
			boolean bSuccess = false;
			try {
				// Builds GL on the 1x1 loaderView surface. An exception leaves bSuccess false,
				// which sends loading to the draw thread.
				bSuccess = loaderHelper.initializeOpenGL(loaderHolder);
			} catch (Exception e) {
			}
			
			// Stop when a piece fails to load or when loading is interrupted
			for (GLPiece piece: scene) {
				// finishLoading clears isLoading to stop between pieces. A piece already loading
				// still finishes.
				if (bSuccess == false || isLoading == false)
					break;
				bSuccess &= loadPiece(piece);
			}
			
			// Only a failure sets failover; an interrupted run does not. draw then restarts at
			// piece 0 and skips pieces already marked initialized.
			if (bSuccess == false) {
				currentPiece = 0;
				failover = true;
			}
			// Runs whether loading succeeded or not.
			loaderHelper.finishGL();
		}
	}
	
	/**
	 * The GLSurface the texture loader should create
	 */
	SurfaceView loaderView;
	
	/**
	 * The surface holder for loaderView
	 */
	SurfaceHolder loaderHolder;
	
	/**
	 * The thread loading the textures
	 */
	LoaderThread loaderThread;
	
	/**
	 * The flag for if the surface has been created and is now ready for loading the textures
	 */
	boolean isSurfaceReady = false;
	
	/**
	 * The flag for if the GLHelper that is sharing its context is initialized
	 */
	boolean isSharedGLReady = false;
	
	/**
	 * The flag for if the loading is running; cleared to interrupt it
	 */
	boolean isLoading = false;
	
	/**
	 * The application context for the UI
	 */
	Context context;
	
	/**
	 * The GLHelper that shares its SharedContext
	 */
	GLHelper sharedHelper;
	
	/**
	 * The scene whose pieces get loaded
	 */
	GLScene glScene;
				
	/**
	 * Failover flag to indicate that if the thread failed, textures need to be loaded on the primary thread
	 */
	boolean failover = true;
	
	/**
	 * Track the last time that the loader has run, so that we have at most of piece of texture data loading per frame
	 */
	long lastTime = -1;
	
	/**
	 * The current piece the failover loading is on
	 */
	int currentPiece = 0;
	
	/**
	 * The type of texture loading to run
	 */
	int textureType;
	
	/**
	 * Cached pointer to the layout where loaderView is located
	 */
	RelativeLayout tmpParent;
	
	public GLAsyncLoader() {
		// Without a surface or thread every piece loads in draw, one per frame. setGLScene must
		// still be called before draw.
		failover = true;
	}
	
	/**
	 * Construct the class with the GLHelper doing the actual work
	 * 
	 * @param context the context of the UI
	 * @param glHelper the GLHelper that will have a shared context for the threads to reference
	 * @param relativeLayout the layout to add the surface to 
	 */
	public GLAsyncLoader(Context context, GLHelper glHelper, RelativeLayout relativeLayout, int textureType) {
		// The thread does the loading; failover becomes true only if it fails.
		failover = false;
		this.context = context;
		this.sharedHelper = glHelper;
		this.tmpParent = relativeLayout;
		this.textureType = textureType;
		
		// sharedGLHelperReady then fires once the shared helper finishes initializing.
		glHelper.setOnInitializationFinished(this);
		
		internalInitialize();
	}
	
	/**
	 * Internal method to create the surface using the context
	 */
	private void internalInitialize() {
		loaderView = new SurfaceView(context);
		// A 1x1 view puts the surface in the layout while keeping it practically invisible.
		loaderView.setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
		loaderHolder = loaderView.getHolder();
		loaderHolder.addCallback(this);
		
		tmpParent.addView(loaderView);
	
	}
	
	/**
	 * Save the GLScene locally
	 */
	public void setGLScene(GLScene glScene) {
		this.glScene = glScene;
	}
	
	@Override
	public boolean initialize() {
		currentPiece = 0;
		return true;
	}

	@Override
	public boolean draw(int pass, long timeElapsed) {
		boolean bRet = true;
		
		// At most one piece per distinct timeElapsed. Two draws both at 16 load only once.
		if (failover && readyToLoadNextPiece(timeElapsed) && currentPiece < glScene.size()) {
			GLPiece piece = glScene.get(currentPiece);
			if (piece.isInitialized() == false)
				bRet = loadPiece(piece);
			// Advances even when loading fails, so a failing piece is not retried.
			currentPiece ++;
		}
		
		return bRet;
	}
	
	public boolean readyToLoadNextPiece(long timeElapsed) {
		// lastTime 16 and timeElapsed 16 gives false; timeElapsed 33 gives true and stores 33.
		boolean bRet = lastTime != timeElapsed;
		lastTime = timeElapsed;
		return bRet;
	}
	
	@Override
	public int getNumPasses() {
		return 1;
	}

	@Override
	public void onInitializedFinished() {
		sharedGLHelperReady();
	}


	@Override
	public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		isSurfaceReady = true;
		startLoading();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isSurfaceReady = false;
	}

	
	
	public synchronized void sharedGLHelperReady() {
		isSharedGLReady = true;
		startLoading();		
	}

	private void startLoading() {
		if (CameraWrapper.DEBUG)
			Log.v(TAG, "startLoading, isSurfaceReady=" + isSurfaceReady + "  isSharedGLReady: " + isSharedGLReady);
		// Both callbacks call this, and whichever sets the second flag starts the thread. A thread
		// that is still alive blocks a second start on repeated surfaceChanged.
		if (isSurfaceReady && isSharedGLReady && (loaderThread == null || !loaderThread.isAlive())) {
			isLoading = true;
			loaderThread = new LoaderThread();
			loaderThread.start();
		}
	}
	
	public void onPause() {
		// A later surfaceChanged cannot restart loading until the shared helper reports ready
		// again.
		isSharedGLReady = false;
		finishLoading();
	}
	
	public void onResume() {
		currentPiece = 0;
	}
	
	public void finishLoading() {
		isLoading = false;
		if (loaderThread != null){
			try {
				// Waits at most 3000 ms for the thread to see isLoading cleared. The reference is
				// dropped even if the thread has not ended.
				loaderThread.join(3000);
			} catch (InterruptedException e) {
				
			}
			loaderThread = null;
		}
	}
	
	
	private static boolean loadPiece(GLPiece piece) {
		boolean bRet = true;
		
		bRet &= piece.initialize();
		if (bRet && piece instanceof GLProgram) {
			GLProgram prog = (GLProgram)piece;
			prog.getPixelShader().markVariablesDirty();
			prog.getVertexShader().markVariablesDirty();
		}
		if (bRet) {
			// One draw at pass 0 and time 0 runs before marking, so isInitialized is true only
			// after both initialize and draw ran.
			piece.draw(0, 0);
			piece.setInitialized(true);
		}
		
		return bRet;
	}
}
