/*
 * Contract that each vision mode meets: display names, an optional color matrix and filter, camera
 * setup, and optional shader values. The has-methods tell callers whether the matching getter or
 * setter has anything to provide.
 */
package com.zalrator.colorblind.camera.filters;

import android.graphics.ColorFilter;
import android.hardware.Camera;

import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.shader.Shader;

public interface Vision {
	public String getFriendlyName();
	public String getScientificName();
	
	public float[] getColorMatrix();
	public ColorFilter getFilter();
	public boolean hasColorFilter();
	
	public void configure(Camera camera);
	
	public boolean hasShaderParameters();
	public void setShaderParameters(Shader shader, CameraWrapper camera);
}
