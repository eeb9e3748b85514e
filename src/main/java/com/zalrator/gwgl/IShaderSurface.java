/*
 * Contract for queuing Runnables on the OpenGL thread and exposing its GLHelper.
 */
package com.zalrator.gwgl;

import com.zalrator.gwgl.utils.GLHelper;

public interface IShaderSurface {

	public void runOnOpenGLThread(Runnable r);
	
	public GLHelper getGLHelper();
}
