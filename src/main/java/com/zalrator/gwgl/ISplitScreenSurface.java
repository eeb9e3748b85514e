package com.zalrator.gwgl;

/**
 * There is a single camera preview, but it can be optionally split
 * into 2 identical views.
 */
public interface ISplitScreenSurface {

	/**
	 * true shows two copies of the one preview; false shows one.
	 */
	public void enableSplitScreen(boolean enable);

}
