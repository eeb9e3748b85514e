/*
 * Contract for a surface that accepts an Android ColorFilter to apply.
 */
package com.zalrator.gwgl;

import android.graphics.ColorFilter;

public interface IColorFilterSurface {

	public void setColorFilter(ColorFilter filter);

}
