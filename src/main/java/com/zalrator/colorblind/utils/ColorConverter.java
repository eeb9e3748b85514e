package com.zalrator.colorblind.utils;

/**
 * Converts colours between colour spaces.
 */
public class ColorConverter {

	/**
	 * Converts an ARGB colour to HSL: hue 0..359 degrees, saturation and lightness 0..100.
	 *
	 * @param color The colour to convert
	 * @param out Receives hue, saturation and lightness
	 * @param hueOnly Only compute the hue (out[1] and out[2] are left as they are)
	 */
	public static void rgb2hsl(int color, int[] out, boolean hueOnly) {
		// The alpha byte is ignored.
		float r = ((color >> 16) & 0xFF) / 255f;
		float g = ((color >> 8) & 0xFF) / 255f;
		float b = (color & 0xFF) / 255f;
		float max = Math.max(r, Math.max(g, b));
		float min = Math.min(r, Math.min(g, b));
		float delta = max - min;

		float h;
		if (delta == 0) {
			h = 0;
		} else if (max == r) {
			// This can be negative when blue exceeds green; the step below wraps it into 0..360.
			h = 60 * ((g - b) / delta);
		} else if (max == g) {
			h = 60 * ((b - r) / delta + 2);
		} else {
			h = 60 * ((r - g) / delta + 4);
		}
		if (h < 0) {
			h += 360;
		}
		// A hue of 359.6 rounds to 360, which % 360 turns into 0.
		out[0] = Math.round(h) % 360;

		if (!hueOnly) {
			float l = (max + min) / 2;
			// Greys have delta 0, and that check avoids 0/0. For example, pure red gives hue 0,
			// saturation 100, lightness 50.
			float s = delta == 0 ? 0 : delta / (1 - Math.abs(2 * l - 1));
			out[1] = Math.round(s * 100);
			out[2] = Math.round(l * 100);
		}
	}
}
