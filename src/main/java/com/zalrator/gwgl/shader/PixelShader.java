/*
 * Fragment-shader kind of Shader, loaded from a raw resource; adds nothing.
 */
package com.zalrator.gwgl.shader;

import android.content.Context;

/**
 * A fragment shader.
 */
public abstract class PixelShader extends Shader {

	public PixelShader(Context context, int rawId) {
		super(context, rawId);
	}
}
