/*
 * Shows the camera preview through a GL scene and streams downsampled preview frames to a bound
 * image-processing service for face detection. The preview callback turns each NV21 frame into a
 * Bitmap, but only when the service reports it is ready. It then hands the Bitmap to ConvertThread
 * through that thread's single bitmap slot. The thread shrinks the frame and sends it, with its
 * scale factor, to the service, which answers with broadcasts handled by the receiver.
 * onStart/onStop bind and unbind the service, while onResume/onPause start and stop the thread and
 * the receiver, so frames only flow between resume and pause.
 */
package com.zalrator.gwgl.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.preview.CameraPreviewFactory;
import com.zalrator.gwgl.utils.GLHelper;
import com.zalrator.gwgl.utils.TextureSlotProvider;
import com.zalrator.gwgl.utils.gl.GLClear;
import com.zalrator.gwgl.utils.gl.GLEye;
import com.zalrator.gwgl.utils.gl.GLScene;
import com.zalrator.gwgl.utils.gl.GLTakePhoto;
import com.zalrator.gwgl.utils.gl.GLTexture;
import com.zalrator.gwgl.utils.gl.camera.GLBufferManagedCamera;
import com.zalrator.gwgl.utils.gl.camera.GLCamera;
import com.zalrator.gwgl.utils.gl.camera.GLSurfaceTextureCamera;
import com.zalrator.gwgl.utils.gl.meshes.GLEquationMesh;
import com.zalrator.gwgl.utils.gl.meshes.providers.EyesPointProvider;
import com.zalrator.imaging.services.IImageProcessingService;

import java.io.ByteArrayOutputStream;

public class FaceDetectionActivity extends Activity implements GLHelper.InitializeScene {

	/**
	 * Recreated on every onResume and set to null in onPause, which is why the preview callback
	 * checks it for null.
	 */
	ConvertThread convertThread;
	public IImageProcessingService binder;
	CameraWrapper cameraWrapper = new CameraWrapper();
	/**
	 * Time of the previous face broadcast; the first interval logged is measured from zero.
	 */
	long lastTime = 0;
	/**
	 * Starts as the bindService result and is then updated by the connection callbacks; onStop
	 * unbinds only while it is true.
	 */
	boolean isBound = false;
	GLCamera glCamera;
	GLEye glEye;
	GLEquationMesh glMeshA;
	EyesPointProvider pointProvider;
	// output of fixTextureCoordinate
	float[] resultVector = new float[4];

	/**
	 * Reused as the full-frame crop region for every JPEG conversion instead of allocating one per
	 * frame.
	 */
	final Rect rect = new Rect();
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the service object we can use to
			// interact with the service. We are communicating with our
			// service through an IDL interface, so get a client-side
			// representation of that from the raw service object.
			binder = IImageProcessingService.Stub.asInterface(service);
			isBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			isBound = false;
		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// One receiver is registered for three actions and dispatches on the action string;
			// only the face action does anything.
			if (intent.getAction().equals(
					"com.zalrator.imaging.services.INTENT_FACE_RECT_FOUND")) {
				try {
					long curTime = System.currentTimeMillis();
					long dt = curTime - lastTime;
					lastTime = curTime;
					Log.v("waggle waggle (f)", "It has been x long "
							+ dt / 1000.0f + " seconds.");
					binder.getLastFace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals(
					"com.zalrator.imaging.services.INTENT_EYE_RECT_FOUND")) {
				// eye rects are not used here
			} else if (intent.getAction().equals(
					"com.zalrator.imaging.services.INTENT_MOUTH_RECT_FOUND")) {
				// mouth rects are not used here
			}
		}
	};

	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// Frames are dropped until the service connection has delivered a binder.
			if (binder != null) {
				try {
					// Asking the service first skips the costly JPEG round trip while it is still
					// busy.
					if (binder.isReadyForMore()) {

						Camera.Size size = camera.getParameters()
								.getPreviewSize();
						// The NV21 preview bytes are compressed to a full-quality JPEG and decoded
						// again, which yields an ordinary Bitmap of the same size.
						YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21,
								size.width, size.height, null);

						rect.set(0, 0, size.width, size.height);

						ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
						yuvimage.compressToJpeg(rect, 100, output_stream);

						Bitmap bmp = BitmapFactory.decodeByteArray(
								output_stream.toByteArray(), 0,
								output_stream.size());

						// The frame is handed over only if the thread's slot is empty; otherwise
						// this frame is discarded.
						if (convertThread != null
								&& convertThread.isReadyForMore()) {
							convertThread.setBitmap(bmp);
						}
					}
				} catch (RemoteException rex) {
				}
			}
		}
	};

	/**
	 * Worker that owns the bitmap slot: the preview callback fills it, run empties it after
	 * sending, and isReadyForMore reports it as free only when it is null.
	 */
	class ConvertThread extends Thread {
		Bitmap bitmap;
		boolean running = true;

		/**
		 * Divisor used for the most recent frame, kept so callers can read it back.
		 */
		int scale = 1;

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public int getScale() {
			return scale;
		}

		public void onDestroy() {
			running = false;
		}

		public boolean isReadyForMore() throws RemoteException {
			return binder.isReadyForMore() && bitmap == null;
		}

		/**
		 * Uses the larger whole-number ratio of size to goal, never below 1, e.g. 640x480 against
		 * 60x60 gives max(10, 8) = 10, and a 40x40 image gives 1.
		 */
		private int getScaleFactor(int width, int height, int goalW, int goalH) {
			int dsW = (int) ((Math.floor((double) width / goalW)) + 0.001);
			int dsH = (int) ((Math.floor((double) height / goalH)) + 0.001);
			return Math.max(1, Math.max(dsW, dsH));
		}

		public void run() {
			while (running) {
				if (bitmap != null) {

					// Converts other configs into a mutable ARGB_8888 copy before scaling.
					if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
						bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
					}

					// With a 640x480 frame this gives 10, so the service receives a 64x48 bitmap.
					scale = getScaleFactor(bitmap.getWidth(), bitmap.getHeight(), 60, 60);

					Bitmap smaller = Bitmap.createScaledBitmap(bitmap,
							bitmap.getWidth() / scale, bitmap.getHeight()
									/ scale, true);

					try {
						// The scale is sent before the bitmap it belongs to.
						binder.setImageScale(scale);
						binder.processBitmap(smaller, smaller.getWidth(),
								smaller.getHeight());
					} catch (RemoteException e) {
					}

					// Clearing the slot lets the preview callback hand over the next frame.
					bitmap = null;
				} else {
					try {
						// Polls the slot every millisecond while it is empty.
						Thread.sleep(1);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	@Override
	public GLScene initializeScene(GLHelper helper, int textureType,
			int surfaceType, CameraWrapper.MeshOrientation meshOrientation) {
		GLScene scene = new GLScene();
		TextureSlotProvider provider = new TextureSlotProvider(textureType);
		GLTexture texture = new GLTexture(provider, "texture");
		// The GL surface view uses a SurfaceTexture-backed camera, and any other surface type uses
		// a buffer-managed one; both report preview frames to previewCallback.
		if (surfaceType == CameraPreviewFactory.SURFACE_TYPE_GL_SURFACE_VIEW) {
			glCamera = new GLSurfaceTextureCamera(cameraWrapper, texture);
		} else {
			glCamera = new GLBufferManagedCamera(cameraWrapper, texture);
		}
		glCamera.setPreviewCallback(previewCallback);
		
		// eye
		glEye = new GLEye();
		
		// Scene parts are added in this order: photo capture, yellow clear, eye, camera, texture.
		scene.add(new GLTakePhoto(helper));
		scene.add(new GLClear(Color.YELLOW));
		scene.add(glEye);
		scene.add(glCamera);
		scene.add(texture);

		return scene;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The wrapper must be created and given this scene before its view exists to be shown.
		cameraWrapper.onCreate(this);
		cameraWrapper.initializeScene(this);
		setContentView((View) cameraWrapper.getView());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Binds to the service by interface name inside the imaging package; the service is
		// created if needed.
		isBound = bindService(new Intent(IImageProcessingService.class.getName()).setPackage("com.zalrator.imaging"),
				mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (isBound) {
			this.unbindService(mConnection);

			binder = null;
			isBound = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		cameraWrapper.onPause(this);
		// Stops the loop through its flag; the next onResume starts a new thread.
		convertThread.onDestroy();
		convertThread = null;
		// One unregister removes all three registrations of the receiver.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		cameraWrapper.onResume(this);

		convertThread = new ConvertThread();
		convertThread.start();

		registerReceiver(receiver, new IntentFilter(
				"com.zalrator.imaging.services.INTENT_FACE_RECT_FOUND"));
		registerReceiver(receiver, new IntentFilter(
				"com.zalrator.imaging.services.INTENT_EYE_RECT_FOUND"));
		registerReceiver(receiver, new IntentFilter(
				"com.zalrator.imaging.services.INTENT_MOUTH_RECT_FOUND"));

	}

	/**
	 * Maps an eye rectangle in preview pixels to normalized camera texture coordinates with x and
	 * y swapped, e.g. with a 640x480 preview and centre (240, 320), ncx = 320/640 = 0.5 and ncy =
	 * 240/480 = 0.5. These become 0, 0 after mapping to -1..1.
	 */
	public void updateLeftEye(RectF rect) {
		if (rect != null) {
			// location of left eye (in gl camera texture coords), x and y swapped
			Camera.Size sz = cameraWrapper.getCamera().getParameters().getPreviewSize();
			double ncx = rect.centerY() / sz.width;
			double ncy = rect.centerX() / sz.height;
			Log.v("waggle waggle (l)", "Fixing eye texture coorindates: " + ncx + ", "+ncy);
		
			glMeshA.fixTextureCoordinate(resultVector,(float) ncx, (float) ncy);
			
			// map to -1..1
			ncx = ncx*2 - 1;
			ncy = ncy*2 - 1;
			// pass coords to the point provider and update the mesh
			pointProvider.updateNoseBigPosition(-ncy,ncx);
			glMeshA.updateUVandXYValues();
			pointProvider.updateNoseSmallPosition();
			glMeshA.updateUVValues();
			
		}
	}
}
