package com.zalrator.gwgl.utils.gl;

import android.graphics.Color;
import android.opengl.GLES20;

import com.zalrator.gwgl.utils.GLErrorChecker;

/**
 * This class is a placeholder in the GLPiece hierarchy that just clears the GL context to a specified color at the beginning of the scene.
 */
public class GLClear extends GLPiece {
	
	private static final String TAG = GLClear.class.getName();


	/**
	 * The color to clear the GL Context to 
	 */
	int color;
	
	/**
	 * Constructor taking in the color that needs to be used to clear the GL Context
	 * @param color the color to use to clear the context
	 */
	public GLClear(int color) {
		this.color = color;
	}
	
	@Override
	public boolean initialize() {
		return true;
	}

	@Override
	public boolean draw(int pass, long timeElapsed) {
		boolean bRet = false;
		// Color channels are 0–255 and glClearColor takes 0.0–1.0, so 255 becomes 1.0 and 128
		// about 0.502.
		float mRed = Color.red(color) / 255.0f;
		float mGreen = Color.green(color) / 255.0f;
		float mBlue = Color.blue(color) / 255.0f;
		float mAlpha = Color.alpha(color) / 255.0f;
		
		GLES20.glClearColor(mRed, mGreen, mBlue, mAlpha);
		// glClear runs only if setting the color raised no GL error. Any error returns false.
		if (GLErrorChecker.checkGlError(TAG) == false) {
		
			// The depth buffer is cleared too, so each scene starts with empty depth.
			GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
			if (GLErrorChecker.checkGlError(TAG) == false) {
				bRet = true;
			}
		}
		return bRet;
	}

	@Override
	public int getNumPasses() {
		return 1;
	}

}
