/*
 * Declares indexed float values within a low-to-high range that can be saved to and loaded from
 * SharedPreferences under a key, or randomized.
 */
package com.zalrator.gwgl.shader;

import android.content.SharedPreferences;

import java.util.Random;

public interface IGLSetValue {
	public void setValueAt(int idx, float value);
	public float getValueAt(int idx);
	public float getRangeLowValue();
	public float getRangeHighValue();
	
	public void saveValues(SharedPreferences.Editor editor, String key);
	public void loadValues(SharedPreferences preferences, String key);
	
	public void setRandomValue(Random random);
}
