/*
 * Red-green simulation mode whose color matrix is turned into a ColorMatrixColorFilter once, at
 * construction; everything else is inherited.
 */
package com.zalrator.colorblind.camera.filters;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public final class Protanopia extends AbstractVision {

	/**
	 * Each RGB row sums to 1, so greys are unchanged. Pure green (0,255,0) becomes about (110,
	 * 113, 62).
	 */
	private float[] colorMatrix =
			new float[]{
			0.567F, 0.433F, 0F, 0F, 0F,
		    0.558F, 0.442F, 0F, 0F, 0F,
		    0F, 0.242F, 0.758F, 0F, 0F,
		    0F, 0F, 0F, 1F, 0F
	};
	
	private final ColorMatrixColorFilter filter;

	public Protanopia() {
		this.filter = new ColorMatrixColorFilter(colorMatrix);
	}

	public float[] getColorMatrix() {
		return colorMatrix;
	}

	@Override
	public ColorFilter getFilter() {
		return this.filter;
	}

	public String getScientificName() {
		return "Protanopia";
	}

	public String getFriendlyName() {
		return "Red-Green";
	}

}
