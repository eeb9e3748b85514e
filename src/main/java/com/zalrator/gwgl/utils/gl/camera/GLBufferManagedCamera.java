/*
 * Feeds the camera's preview frames to a GL_TEXTURE_2D by converting them on the CPU.
 * onPreviewFrame forwards each frame to any extra preview callback and stores it under the object
 * lock. draw() takes and clears that frame under the same lock, so frames arriving between draws
 * overwrite one another and only the newest is uploaded.
 */
package com.zalrator.gwgl.utils.gl.camera;

import android.hardware.Camera;
import android.opengl.GLES20;

import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.utils.gl.GLMesh;
import com.zalrator.gwgl.utils.gl.GLTexture;

import java.nio.IntBuffer;

/**
 * The camera's preview frames (NV21) converted to RGBA and loaded into a GL_TEXTURE_2D texture.
 */
public class GLBufferManagedCamera extends GLCamera implements Camera.PreviewCallback {

	/**
	 * The latest frame not yet loaded
	 */
	byte[] frame;

	int width, height;

	public GLBufferManagedCamera(CameraWrapper wrapper, GLTexture texture) {
		super(wrapper, texture);
	}

	public void setPreview(Camera camera) {
		this.camera = camera;
		camera.setPreviewCallback(this);
	}

	@Override
	public synchronized void onPreviewFrame(byte[] data, Camera camera) {
		if (previewCallback != null) {
			previewCallback.onPreviewFrame(data, camera);
		}
		frame = data;
		frames.tick();
	}

	@Override
	public boolean draw(int pass, long timeElapsed) {
		byte[] data;
		synchronized (this) {
			data = frame;
			frame = null;
		}
		if (data != null) {
			// An NV21 frame holds width*height luma bytes plus half as many chroma bytes, so
			// 640x480 gives 460800. A different length means the stored size is stale and is read
			// again.
			if (data.length != width * height * 3 / 2) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				width = size.width;
				height = size.height;
			}
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureID());
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(toRGBA(data, width, height)));
			checkPlayback();
		}
		return true;
	}

	/**
	 * Convert an NV21 frame to RGBA pixels (the bytes R, G, B, A of each int, little-endian)
	 */
	static int[] toRGBA(byte[] data, int width, int height) {
		int[] rgba = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int luma = 1192 * Math.max(0, (data[y * width + x] & 0xff) - 16);
				// Each 2x2 pixel block shares one V, U pair stored after the luma plane. That is
				// why the row is halved and x is rounded down to even.
				int uv = width * height + (y >> 1) * width + (x & ~1);
				int v = (data[uv] & 0xff) - 128;
				int u = (data[uv + 1] & 0xff) - 128;
				int r = clamp((luma + 1634 * v) >> 10);
				int g = clamp((luma - 833 * v - 400 * u) >> 10);
				int b = clamp((luma + 2066 * u) >> 10);
				rgba[y * width + x] = 0xff000000 | (b << 16) | (g << 8) | r;
			}
		}
		return rgba;
	}

	private static int clamp(int value) {
		return Math.max(0, Math.min(255, value));
	}

	@Override
	public void fixTextureCoordinates(GLMesh mesh) {
	}
}
