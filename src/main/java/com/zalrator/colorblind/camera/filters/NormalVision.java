/*
 * Leaves colours unchanged: the matrix is the identity, hasColorFilter returns false and getFilter
 * returns null.
 */
package com.zalrator.colorblind.camera.filters;

import android.graphics.ColorFilter;

public final class NormalVision extends AbstractVision {

	private float[] colorMatrix =
			new float[]{
			1F, 0F, 0F, 0F, 0F,
			0F, 1F, 0F, 0F, 0F,
			0F, 0F, 1F, 0F, 0F,
			0F, 0F, 0F, 1F, 0F
	};

	public float[] getColorMatrix() {
		return colorMatrix;
	}

	@Override
	public boolean hasColorFilter() {
		return false;
	}

	@Override
	public ColorFilter getFilter() {
		return null;
	}

	public String getScientificName() {
		return "Trichromacy";
	}

	public String getFriendlyName() {
		return "Normal";
	}

}
