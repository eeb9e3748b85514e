package com.zalrator.gwgl.utils.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.util.Log;

import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.utils.GLErrorChecker;
import com.zalrator.gwgl.utils.GLHelper;
import com.zalrator.gwgl.utils.TextureSlotProvider;
import com.zalrator.gwgl.utils.gl.meshes.GLBitmapImage;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Takes the camera's picture, draws it through a program off-screen on the OpenGL thread and
 * writes the result as a JPEG.
 */
public class GLTakePhoto extends GLPiece {

	private static final String TAG = GLTakePhoto.class.getName();

	/**
	 * The largest width or height drawn, to stay within the texture size limits
	 */
	private static final int MAX_SIZE = 2048;

	/**
	 * What made the last photo fail, if it threw
	 */
	static Throwable failureException;

	final GLHelper helper;

	CameraWrapper.OnPictureTaken callback;

	/**
	 * The memory class of the app in MB; the picture is decoded to fit in it
	 */
	int memoryClass = 16;

	CameraWrapper.MeshOrientation meshOrientation;

	/**
	 * Has the photo program been initialized in the current GL context
	 */
	boolean programReady = false;

	public GLTakePhoto(GLHelper helper) {
		this.helper = helper;
	}

	public static Throwable getFailureException() {
		return failureException;
	}

	public void setOnPictureTakenCallback(CameraWrapper.OnPictureTaken callback) {
		this.callback = callback;
	}

	public void setMemoryClass(int memoryClass) {
		this.memoryClass = memoryClass;
	}

	public void setMeshOrientation(CameraWrapper.MeshOrientation meshOrientation) {
		this.meshOrientation = meshOrientation;
	}

	/**
	 * Take the camera's picture and write it, drawn through program, to path
	 */
	public void takePhoto(Camera camera, final GLProgram program, final String path) {
		// Cleared for each photo so an earlier failure is not reported for this one.
		failureException = null;
		try {
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					// takePicture stops the preview, so it is restarted before the slow decode and
					// render.
					callback.onRestartPreview();
					final Bitmap picture = decode(data);
					if (picture == null) {
						callback.onPictureTaken(false, path);
						return;
					}
					callback.onProgressUpdate(33);
					// GL calls need the context, so the render runs on the OpenGL thread, and the
					// callback is called from there.
					helper.runOnOpenGLThread(new Runnable() {
						@Override
						public void run() {
							callback.onPictureTaken(render(picture, program, path), path);
						}
					});
				}
			});
		} catch (RuntimeException e) {
			failureException = e;
			callback.onPictureTaken(false, path);
		}
	}

	/**
	 * Decode the JPEG small enough for the memory class and the texture size
	 */
	Bitmap decode(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// The picture, the read back pixels and the result each take 4 bytes a pixel
		long maxPixels = memoryClass * 1024L * 1024L / 16;
		int sampleSize = 1;
		while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxPixels
				|| options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
			// Doubling keeps the size a power of 2, as inSampleSize uses.
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Draw the picture through program into a framebuffer and write it to path (on the OpenGL thread)
	 */
	boolean render(Bitmap picture, GLProgram program, String path) {
		int width = picture.getWidth(), height = picture.getHeight();
		int[] ids = new int[2];
		GLES20.glGenFramebuffers(1, ids, 0);
		GLES20.glGenTextures(1, ids, 1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[1]);
		// A null buffer only allocates the texture the picture is drawn into.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, ids[1], 0);
		boolean ok = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE;

		// initialize() clears programReady on a new context, so the program is rebuilt there even
		// if it is flagged initialized.
		if (ok && (!programReady || !program.isInitialized())) {
			ok = programReady = program.initialize();
			program.setInitialized(ok);
		}

		GLTexture texture = new GLTexture(new TextureSlotProvider(GLES20.GL_TEXTURE_2D), "texture");
		GLBitmapImage image = new GLBitmapImage(picture, texture);
		GLWall wall = new GLWall(program, new GLMesh(helper, texture, image, meshOrientation), null);
		GLES20.glViewport(0, 0, width, height);
		// The order matters, and the chain stops at the first false. The program is made current
		// before the texture sets its sampler, the texture exists before the bitmap loads into it,
		// and the mesh buffer is filled before drawing.
		ok = ok && program.draw(0, 0) && texture.initialize() && image.draw(0, 0) && wall.initialize() && wall.draw(0, 0);
		// Recycled in either case; the picture is not used after this.
		picture.recycle();

		try {
			if (ok) {
				ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
				// The RGBA bytes match ARGB_8888's order in memory, so copyPixelsFromBuffer needs
				// no conversion.
				GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
				ok = !GLErrorChecker.checkGlError(TAG);
				Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				result.copyPixelsFromBuffer(pixels);
				callback.onProgressUpdate(66);
				FileOutputStream out = new FileOutputStream(path);
				ok &= result.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				result.recycle();
				callback.onProgressUpdate(100);
			}
		} catch (Exception e) {
			if (CameraWrapper.DEBUG) Log.e(TAG, "Failed to write " + path, e);
			failureException = e;
			ok = false;
		}

		// Runs on success and on failure: drawing returns to the screen, and both textures and the
		// framebuffer are freed.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glDeleteTextures(2, new int[] { ids[1], texture.getTextureID() }, 0);
		GLES20.glDeleteFramebuffers(1, ids, 0);
		return ok;
	}

	/**
	 * A new GL context: the photo program has to be initialized again
	 */
	@Override
	public boolean initialize() {
		programReady = false;
		return true;
	}

	@Override
	public boolean draw(int pass, long timeElapsed) {
		return true;
	}

	@Override
	public int getNumPasses() {
		return 0;
	}
}
