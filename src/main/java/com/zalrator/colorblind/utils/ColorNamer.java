package com.zalrator.colorblind.utils;

import android.util.FloatMath;

import java.util.HashMap;
import java.util.Map;

/**
 * Names a color by the nearest entry of a fixed palette, comparing hue only.
 */
public class ColorNamer {
	// Simple colors types
	public static int BASIC_COLORS = 0;

	HashMap<Integer, String> colors = new HashMap<Integer, String>();
	HashMap<Integer, int[]> hslMap = new HashMap<Integer, int[]>();

	int[] hsl = new int[3];

	// Create a color map
	public ColorNamer(int paletteType) {
		// Any other palette type leaves the map empty, and getClosestColor then returns -1.
		if (paletteType == BASIC_COLORS) {
			colors.put(0xFFFF0000, "Red");
			colors.put(0xFF00FF00, "Green");
			colors.put(0xFF0000FF, "Blue");
			colors.put(0xFF00FFFF, "Cyan");
			colors.put(0xFFFF00FF, "Magenta");
			colors.put(0xFFFFFF00, "Yellow");
		}

		// Palette hues are computed once here, so each lookup converts only the queried color.
		for (Map.Entry<Integer, String> entry : colors.entrySet()) {
			int[] tmp = new int[3];
			ColorConverter.rgb2hsl(entry.getKey(), tmp, false);
			hslMap.put(entry.getKey(), tmp);
		}
	}

	// Evaluate the hue distance from a given color to the pre-set colors
	// and return the closest preset color
	public Integer getClosestColor(int color) {
		double mindist = Double.MAX_VALUE;
		int minint = -1;
		// Writes into the shared hsl field that colorCompare reads, so one instance must not serve
		// two lookups at once.
		ColorConverter.rgb2hsl(color, hsl, true);
		for (int c : colors.keySet()) {
			double des = colorCompare(color, c);
			if (des < mindist) {
				mindist = des;
				minint = c;
			}
		}
		return minint;
	}

	/**
	 * Reads the query hue from the hsl field filled by getClosestColor. The result ranges from 0
	 * to 180, and saturation and lightness do not count.
	 */
	private float colorCompare(int cl1, int cl2) {
		float h1 = hsl[0];
		int[] hsl2 = hslMap.get(cl2);
		// Hue is an angle: 350 and 10 are 20 apart
		final float dX = Math.min(Math.abs(hsl2[0] - h1), 360 - Math.abs(hsl2[0] - h1));
		return FloatMath.sqrt((dX * dX));
	}

	/**
	 * Matches the exact key only. Colors outside the palette give null.
	 */
	public String getNameOfColor(int color) {
		return colors.get(color);
	}
}
