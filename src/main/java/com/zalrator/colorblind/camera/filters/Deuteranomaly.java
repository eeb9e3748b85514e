/*
 * Red-green simulation mode whose color matrix is built into a ColorMatrixColorFilter once, in the
 * constructor; all other behaviour is inherited.
 */
package com.zalrator.colorblind.camera.filters;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public final class Deuteranomaly extends AbstractVision {

	/**
	 * Each RGB row sums to 1, so greys pass through unchanged. Pure green (0,255,0) becomes about
	 * (51, 189, 36).
	 */
	private float[] colorMatrix =
			new float[]{
			0.8F, 0.2F, 0F, 0F, 0F,
			0.258F, 0.742F, 0F, 0F, 0F,
			0F, 0.142F, 0.858F, 0F, 0F,
			0F, 0F, 0F, 1F, 0F
	};

	private final ColorMatrixColorFilter filter;
		
	public Deuteranomaly() {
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
		return "Deuteranomaly";
	}

	public String getFriendlyName() {
		return "Red-Green";
	}
}
