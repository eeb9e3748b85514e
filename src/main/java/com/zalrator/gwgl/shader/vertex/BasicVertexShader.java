package com.zalrator.gwgl.shader.vertex;

import android.content.Context;

import com.zalrator.gwgl.R;
import com.zalrator.gwgl.shader.VertexShader;

/**
 * Passes the position and the texture coordinate on, and the position on the screen (0..1).
 */
public class BasicVertexShader extends VertexShader {

	/**
	 * Loads the basic_vert raw resource as its source.
	 */
	public BasicVertexShader(Context context) {
		super(context, R.raw.basic_vert);
	}
}
