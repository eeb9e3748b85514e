/*
 * Supplies the default behaviour for vision modes: autofocus on configure, a color filter reported
 * as present, and no shader parameters. Subclasses override only what differs, and they can use
 * setShaderParams to push one value into the shader.
 */
package com.zalrator.colorblind.camera.filters;

import android.hardware.Camera;

import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.shader.GLVariable;
import com.zalrator.gwgl.shader.Shader;

public abstract class AbstractVision implements Vision {

	public void configure(Camera camera) {
		Camera.Parameters params = camera.getParameters();
		params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		camera.setParameters(params);
	}

	public boolean hasShaderParameters() {
		return false;
	}

	public void setShaderParameters(Shader shader, CameraWrapper camera) {
		
	}

	/**
	 * Writes matchAngle into slot 0 of the shader variable "matchAngle". A null shader, or a
	 * shader without that variable, is skipped with no error.
	 */
	protected void setShaderParams(Shader shader, float matchAngle) {
		if(shader != null) {
			GLVariable variable = shader.getVariable("matchAngle");
			if(variable != null) {
				variable.setValueAt(0, matchAngle);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zalrator.colorblind.camera.filters.Vision#hasColorFilter()
	 */
	@Override
	public boolean hasColorFilter() {
		// The single-color subclasses override this to false.
		return true;
	}
}
