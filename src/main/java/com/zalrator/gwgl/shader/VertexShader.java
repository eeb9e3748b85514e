/*
 * Vertex-shader kind of Shader, loaded from a raw resource; adds nothing.
 */
package com.zalrator.gwgl.shader;

import android.content.Context;

/**
 * A vertex shader.
 */
public abstract class VertexShader extends Shader {

	public VertexShader(Context context, int rawId) {
		super(context, rawId);
	}
}
