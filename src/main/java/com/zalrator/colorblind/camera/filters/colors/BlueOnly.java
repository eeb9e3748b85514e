/*
 * Single-color mode handled by the shader rather than a color matrix. Its filter and matrix are
 * null, its scientific name is empty, and it sends one fixed matchAngle value.
 */
package com.zalrator.colorblind.camera.filters.colors;

import android.graphics.ColorFilter;

import com.zalrator.colorblind.camera.filters.AbstractVision;
import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.shader.Shader;

public class BlueOnly extends AbstractVision {

	@Override
	public boolean hasShaderParameters() {
		return true;
	}

	@Override
	public void setShaderParameters(Shader shader, CameraWrapper camera) {
		// 4.0/6 is about 0.6667, which lies between CyanOnly's 0.5 and PurpleOnly's 0.75.
		float matchAngle = (float) (4.0/6);
		setShaderParams(shader, matchAngle);
	}

	@Override
	public boolean hasColorFilter() {
		return false;
	}

	@Override
	public ColorFilter getFilter() {
		return null;
	}

	@Override
	public String getScientificName() {
		return "";
	}

	@Override
	public float[] getColorMatrix() {
		return null;
	}

	@Override
	public String getFriendlyName() {
		return "Blue";
	}

}
