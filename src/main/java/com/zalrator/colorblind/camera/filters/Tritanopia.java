/*
 * Blue-yellow simulation mode whose color matrix is turned into a ColorMatrixColorFilter once, at
 * construction; everything else is inherited.
 */
package com.zalrator.colorblind.camera.filters;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public final class Tritanopia extends AbstractVision {

	/**
	 * Each RGB row sums to 1, so greys are unchanged. Pure blue (0,0,255) becomes about (0, 145,
	 * 134).
	 */
	private float[] colorMatrix =
			new float[]{
			0.950F, 0.050F, 0F, 0F, 0F,
		    0F, 0.433F, 0.567F, 0F, 0F,
		    0F, 0.475F, 0.525F, 0F, 0F,
		    0F, 0F, 0F, 1F, 0F
	};

	private final ColorMatrixColorFilter filter;
	
	public Tritanopia() {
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
		return "Tritanopia";
	}

	public String getFriendlyName() {
		return "Blue-Yellow";
	}
}
