/*
 * Blue-yellow simulation mode whose color matrix is turned into a ColorMatrixColorFilter once, at
 * construction; everything else is inherited.
 */
package com.zalrator.colorblind.camera.filters;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public final class Tritanomaly extends AbstractVision {

	/**
	 * Each RGB row sums to 1, so greys are unchanged. Pure blue (0,0,255) becomes about (0, 68,
	 * 208).
	 */
	private float[] colorMatrix =
			new float[]{
			0.967F, 0.033F, 0F, 0F, 0F,
		    0F, 0.733F, 0.267F, 0F, 0F,
		    0F, 0.183F, 0.817F, 0F, 0F,
		    0F, 0F, 0F, 1F, 0F
	};
	
	private final ColorMatrixColorFilter filter;

	public Tritanomaly() {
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
		return "Tritanomaly";
	}

	public String getFriendlyName() {
		return "Blue-Yellow";
	}
}
