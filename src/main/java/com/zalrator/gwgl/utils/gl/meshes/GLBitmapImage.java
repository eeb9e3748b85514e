/*
 * Uploads a Bitmap into the given texture on the first draw after initialize(). initialize()
 * resets the loaded flag, so a new GL context gets the pixels again. The texture must already
 * exist, since draw() binds its ID, and texture coordinates are left as they are.
 */
package com.zalrator.gwgl.utils.gl.meshes;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.zalrator.gwgl.utils.gl.GLImage;
import com.zalrator.gwgl.utils.gl.GLMesh;
import com.zalrator.gwgl.utils.gl.GLTexture;

/**
 * A Bitmap loaded into a GL_TEXTURE_2D texture.
 */
public class GLBitmapImage extends GLImage {

	final Bitmap bitmap;
	final GLTexture texture;

	boolean loaded = false;

	public GLBitmapImage(Bitmap bitmap, GLTexture texture) {
		this.bitmap = bitmap;
		this.texture = texture;
	}

	@Override
	public boolean initialize() {
		loaded = false;
		return true;
	}

	/**
	 * Load the bitmap into the texture, once
	 */
	@Override
	public boolean draw(int pass, long timeElapsed) {
		// isDataInitialized() reports this flag.
		if (!loaded) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureID());
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			loaded = true;
		}
		return true;
	}

	@Override
	public int getNumPasses() {
		return 1;
	}

	@Override
	public long getImageID() {
		return texture.getTextureID();
	}

	@Override
	public boolean isDataInitialized() {
		return loaded;
	}

	@Override
	public void fixTextureCoordinates(GLMesh mesh) {
	}
}
