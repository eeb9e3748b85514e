/*
 * Interface pairing refreshFilters with three setters that each take a single float amount.
 */
package com.zalrator.colorblind.camera.filters;

public interface IImproveColor {
	public void refreshFilters();
	
	public void setBackgroundFade(float amount);
	public void setOtherColorRemoval(float amount);
	public void setBaseColorBoost(float amount);
}
