package com.zalrator.gwgl.utils;

/**
 * Hands out the texture units (slots) of one texture type, one per texture.
 */
public class TextureSlotProvider {

	/**
	 * GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES
	 */
	final int textureType;

	int nextSlot = 0;

	public TextureSlotProvider(int textureType) {
		this.textureType = textureType;
	}

	public int getTextureType() {
		return textureType;
	}

	/**
	 * The next free texture unit
	 */
	public int nextSlot() {
		// Units are never reused: the first texture gets unit 0, and each provider counts on its
		// own.
		return nextSlot++;
	}
}
