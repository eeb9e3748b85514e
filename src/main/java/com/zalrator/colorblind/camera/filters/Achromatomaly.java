/*
 * Black-and-white mode that builds a fixed 4x5 color matrix into a ColorMatrixColorFilter once, at
 * construction. It can be paired with the myopia mode, whose only role here is to choose the
 * camera focus mode.
 */
package com.zalrator.colorblind.camera.filters;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.hardware.Camera;

public final class Achromatomaly extends AbstractVision {
	
	/**
	 * The four rows give the new R, G, B and A from the old channels, with zero offsets. For
	 * example, pure red (255,0,0) becomes about (158, 42, 42).
	 */
	private float[] colorMatrix =
			new float[]{
			0.618F, .320F, .062F, 0F, 0F,
			0.163F, .775F, .062F, 0F, 0F,
			0.163F, .320F, .516F, 0F, 0F,
			0F, 0F, 0F, 1F, 0F
	};
	
	private final ColorMatrixColorFilter filter;

	private final Myopia myopia;
	
	public Achromatomaly(boolean myopia) {
		// Field initializers run before this body, so colorMatrix is already set when the filter
		// is built.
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
		// With myopia the camera gets macro focus instead of the inherited autofocus.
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
		return "Achromatomaly";
	}

	public String getFriendlyName() {
		return "Black-White";
	}

}
