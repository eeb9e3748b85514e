/*
 * Package-private mode that changes only the camera focus. It supplies no color matrix or filter,
 * and configure asks the camera for macro focus.
 */
package com.zalrator.colorblind.camera.filters;

import android.graphics.ColorFilter;
import android.hardware.Camera;

final class Myopia extends AbstractVision {
	
	Myopia() {
	
	}

	@Override
	public float[] getColorMatrix() {
		return null;
	}


	@Override
	public void configure(Camera camera) {
		// Any exception from reading or applying the parameters is swallowed, which leaves the
		// previous focus mode in place.
		try {
			Camera.Parameters params = camera.getParameters();
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
			camera.setParameters(params);
		} catch (Exception e) {
		}
		
	}

	@Override
	public ColorFilter getFilter() {
		return null;
	}

	@Override
	public String getScientificName() {
		return "Myopia";
	}

	@Override
	public String getFriendlyName() {
		return "Nearsighted";
	}
}
