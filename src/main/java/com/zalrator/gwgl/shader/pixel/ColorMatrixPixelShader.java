package com.zalrator.gwgl.shader.pixel;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.zalrator.gwgl.R;
import com.zalrator.gwgl.shader.GLVariable;
import com.zalrator.gwgl.shader.PixelShader;

/**
 * Filters the picture through a colour matrix. Left of splitValue (0..1 across the screen) the
 * picture is left as it is.
 */
public class ColorMatrixPixelShader extends PixelShader {

	/**
	 * @param splitScreen start with the left half unfiltered
	 * @param useSecondary not used: the shader samples one texture (callers pass false)
	 */
	public ColorMatrixPixelShader(Context context, boolean splitScreen, boolean useSecondary) {
		super(context, R.raw.color_matrix_frag);
		// 0.499 puts the split just short of the middle. 0 filters the whole screen.
		addVariable(new GLVariable("splitValue", 0, 1, splitScreen ? 0.499f : 0));
		// These zeros are replaced at once by the identity matrix from setFromMatrix(null).
		addVariable(new GLVariable("colorMatrix", -2, 2, new float[16]));
		addVariable(new GLVariable("colorOffset", -1, 1, new float[4]));
		setFromMatrix(null);
	}

	/**
	 * Use a 4x5 colour matrix laid out as android.graphics.ColorMatrix's; null is the identity
	 */
	public void setFromMatrix(float[] matrix) {
		if (matrix == null) {
			matrix = new ColorMatrix().getArray();
		}
		GLVariable colorMatrix = getVariable("colorMatrix");
		GLVariable colorOffset = getVariable("colorOffset");
		for (int row = 0; row < 4; row++) {
			// mat4 is column-major
			for (int col = 0; col < 4; col++) {
				// The element at row r and column c goes to c * 4 + r. For example, input index 1
				// (row 0, column 1) lands at index 4.
				colorMatrix.setValueAt(col * 4 + row, matrix[row * 5 + col]);
			}
			// ColorMatrix offsets count 0..255 but shader colours run 0..1, so an offset of 255
			// becomes 1.
			colorOffset.setValueAt(row, matrix[row * 5 + 4] / 255f);
		}
	}
}
