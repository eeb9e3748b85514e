/*
 * Red-green simulation mode whose color matrix is turned into a ColorMatrixColorFilter once, at
 * construction; everything else is inherited.
 */
package com.zalrator.colorblind.camera.filters;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public final class Protanomaly extends AbstractVision {

	/**
	 * Each RGB row sums to 1, so greys are unchanged. Pure red (255,0,0) becomes about (208, 85,
	 * 0).
	 */
	private float[] colorMatrix =
			new float[]{
			0.817F, 0.183F, 0F, 0F, 0F,
		    0.333F, 0.667F, 0F, 0F, 0F,
		    0F, 0.125F, 0.875F, 0F, 0F,
		    0F, 0F, 0F, 1F, 0F
	};
	
	private final ColorMatrixColorFilter filter;
	
	public Protanomaly() {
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
		return "Protanomaly";
	}

	public String getFriendlyName() {
		return "Red-Green";
	}
}
