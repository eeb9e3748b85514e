/*
 * Owns one GL texture object on a fixed texture unit, taken from a TextureSlotProvider at
 * construction, so textures from one provider get units 0, 1, 2 and so on. initialize() creates
 * the texture with linear filtering and edge clamping. draw() binds it on its unit and points the
 * named sampler uniform of whichever program is current at that unit, so that program must already
 * be in use.
 */
package com.zalrator.gwgl.utils.gl;

import android.opengl.GLES20;

import com.zalrator.gwgl.utils.GLErrorChecker;
import com.zalrator.gwgl.utils.TextureSlotProvider;

/**
 * A texture bound to its own texture unit and to the sampler uniform of the current program.
 */
public class GLTexture extends GLPiece {

	private static final String TAG = GLTexture.class.getName();

	/**
	 * GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES
	 */
	final int textureType;

	/**
	 * The texture unit
	 */
	final int slot;

	/**
	 * The name of the sampler uniform in the shader
	 */
	final String uniformName;

	int textureID;

	public GLTexture(TextureSlotProvider provider, String uniformName) {
		this.textureType = provider.getTextureType();
		this.slot = provider.nextSlot();
		this.uniformName = uniformName;
	}

	public int getTextureID() {
		return textureID;
	}

	@Override
	public boolean initialize() {
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		textureID = ids[0];
		GLES20.glBindTexture(textureType, textureID);
		GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return !GLErrorChecker.checkGlError(TAG);
	}

	@Override
	public boolean draw(int pass, long timeElapsed) {
		// The unit enum is GL_TEXTURE0 plus the slot, so slot 1 selects GL_TEXTURE1. The uniform
		// below takes the plain slot number, not the enum.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot);
		GLES20.glBindTexture(textureType, textureID);
		int[] program = new int[1];
		GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, program, 0);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program[0], uniformName), slot);
		return true;
	}

	@Override
	public int getNumPasses() {
		return 1;
	}
}
