package com.zalrator.gwgl.shader;

import android.content.SharedPreferences;
import android.opengl.GLES20;

import java.util.Random;

/**
 * A uniform of a shader: a float, a vec4 or a mat4. It is sent to the program when it changed.
 */
public class GLVariable implements IGLSetValue {

	final String name;
	final float[] values;
	final float low, high;

	/**
	 * Starts dirty so that the first upload sends the values.
	 */
	boolean dirty = true;

	/**
	 * @param low the lowest value the variable should take
	 * @param high the highest value the variable should take
	 * @param values the starting values (1, 4 or 16 of them)
	 */
	public GLVariable(String name, float low, float high, float... values) {
		this.name = name;
		this.low = low;
		this.high = high;
		// The array is kept as given. Its length (16, 4, or anything else) picks the uniform type
		// in upload.
		this.values = values;
	}

	public String getName() {
		return name;
	}

	@Override
	public void setValueAt(int idx, float value) {
		values[idx] = value;
		dirty = true;
	}

	@Override
	public float getValueAt(int idx) {
		return values[idx];
	}

	@Override
	public float getRangeLowValue() {
		return low;
	}

	@Override
	public float getRangeHighValue() {
		return high;
	}

	@Override
	public void saveValues(SharedPreferences.Editor editor, String key) {
		for (int i = 0; i < values.length; i++) {
			// One key per value: key "tint" stores "tint0", "tint1" and so on.
			editor.putFloat(key + i, values[i]);
		}
	}

	@Override
	public void loadValues(SharedPreferences preferences, String key) {
		for (int i = 0; i < values.length; i++) {
			// A missing key keeps the current value.
			setValueAt(i, preferences.getFloat(key + i, values[i]));
		}
	}

	@Override
	public void setRandomValue(Random random) {
		for (int i = 0; i < values.length; i++) {
			// Every value is drawn from [low, high). low and high are not applied to values set in
			// other ways.
			setValueAt(i, low + random.nextFloat() * (high - low));
		}
	}

	/**
	 * Send the values to the current program if they changed
	 */
	void upload(int program) {
		if (dirty) {
			int location = GLES20.glGetUniformLocation(program, name);
			// 16 values become a mat4 and 4 become a vec4. Any other length sends only values[0]
			// as a float.
			if (values.length == 16) {
				GLES20.glUniformMatrix4fv(location, 1, false, values, 0);
			} else if (values.length == 4) {
				GLES20.glUniform4fv(location, 1, values, 0);
			} else {
				GLES20.glUniform1f(location, values[0]);
			}
			// Cleared only after sending, so an upload that never runs leaves the values pending.
			dirty = false;
		}
	}
}
