package com.zalrator.gwgl.shader.pixel;

import android.content.Context;

import com.zalrator.gwgl.R;
import com.zalrator.gwgl.shader.GLVariable;
import com.zalrator.gwgl.shader.PixelShader;

/**
 * Keeps the colours whose hue is near matchAngle and turns the rest grey, faded by fade. Left of
 * splitValue (0..1 across the screen) the picture is left as it is.
 */
public class ExtractColorPixelShader extends PixelShader {

	/**
	 * @param grayRange how grey a colour may be and still be kept (0.75..1.5)
	 * @param hueRange how far from matchAngle a hue may be and still be kept (0.01..0.5)
	 * @param fade how much the other colours fade to black (0..1)
	 */
	public ExtractColorPixelShader(Context context, boolean splitScreen, float grayRange, float hueRange, float fade) {
		super(context, R.raw.extract_color_frag);
		// matchAngle is the hue to keep, scaled to 0..1.
		addVariable(new GLVariable("matchAngle", 0, 1, 0));
		addVariable(new GLVariable("splitValue", 0, 1, splitScreen ? 0.499f : 0));
		// The given values are stored as they are. The ranges only bound setRandomValue and the
		// range getters.
		addVariable(new GLVariable("hueRange", 0.01f, 0.5f, hueRange));
		addVariable(new GLVariable("grayRange", 0.75f, 1.5f, grayRange));
		addVariable(new GLVariable("fade", 0, 1, fade));
	}
}
