/*
 * Red-green simulation mode whose color matrix is built into a ColorMatrixColorFilter once, in the
 * constructor; all other behaviour is inherited.
 */
package com.zalrator.colorblind.camera.filters;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public final class Deuteranopia extends AbstractVision {

	/**
	 * Each RGB row sums to 1, so greys are kept. Pure red (255,0,0) becomes about (159, 179, 0),
	 * since the blue row takes no red.
	 */
	private float[] colorMatrix =
		new float[]{
			0.625F, 0.375F, 0F, 0F, 0F,
			0.7F, 0.3F, 0F, 0F, 0F,
			0F, 0.3F, 0.7F, 0F, 0F,
			0F, 0F, 0F, 1F, 0F
	};

	private final ColorMatrixColorFilter filter;
	
	public Deuteranopia() {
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
		return "Deuteranopia";
	}

	public String getFriendlyName() {
		return "Red-Green";
	}

}
