/*
 * Shows the picture in grey through a colour matrix and, when built with myopia, hands camera
 * setup to a Myopia instance instead of the base class.
 */
package com.zalrator.colorblind.camera.filters;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.hardware.Camera;

public final class Achromatopia extends AbstractVision {
	
	/**
	 * Each colour row sums to 1.0, so white stays white; pure red 255 gives 0.299*255, about 76,
	 * in every channel, and alpha passes through.
	 */
	private float[] colorMatrix =
			new float[]{
			0.299F, .587F, .114F, 0F, 0F,
			0.299F, .587F, .114F, 0F, 0F,
			0.299F, .587F, .114F, 0F, 0F,
			0F, 0F, 0F, 1F, 0F
	};
	
	private final ColorMatrixColorFilter filter;

	private final Myopia myopia;
	
	public Achromatopia(boolean myopia) {
		this.filter = new ColorMatrixColorFilter(colorMatrix);
		
		if(myopia) {
			this.myopia = new Myopia();
		} else {
			this.myopia = null;
		}
	}

	public float[] getColorMatrix() {
		return colorMatrix;
	}
	
	@Override
	public void configure(Camera camera) {
		if (myopia != null) {
			myopia.configure(camera);
		} else {
			super.configure(camera);
		}
	}

	@Override
	public ColorFilter getFilter() {
		return this.filter;
	}

	public String getScientificName() {
		return "Achromatopia";
	}

	public String getFriendlyName() {
		return "Black-White";
	}

}
