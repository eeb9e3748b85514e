/*
 * Applies one of four typeface and size presets to TextViews, built lazily from app assets on the
 * first call and then kept in a static map shared by all callers. The three-argument setFont also
 * sets the size in scaled pixels, while the four-argument form can keep the view's current size.
 */
package com.zalrator.colorblind.utils;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.HashMap;

public class FontPicker {
	public static final int TITLE = 0;
	public static final int SUB_TITLE = 1;
	public static final int BODY = 2;
	public static final int SMALL_TITLE = 3;
	private static HashMap<Integer, FontParameters> fonts = null;

	private static class FontParameters {
		Typeface typeface;
		float fontSize;

		FontParameters(Typeface typeface, float fontSize) {
			this.typeface = typeface;
			this.fontSize = fontSize;
		}
	}

	public static void setFont(final Activity context, final TextView tv, final int type) {
		setFont(context, tv, type, true);
	}

	public static void setFont(final Activity context, final TextView tv, final int type, boolean changeSize) {
		// A null view returns before any fonts are loaded; a type not in the map leaves the view
		// untouched.
		if (tv != null) {
			if (fonts == null) {
				initializeFonts(context);
			}
			if (fonts.containsKey(type)) {
				FontParameters fp = fonts.get(type);
				tv.setTypeface(fp.typeface);
				if (changeSize) {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fp.fontSize);
				}
			}
		}
	}

	private static void initializeFonts(final Activity context) {
		fonts = new HashMap<Integer, FontParameters>();
		float bodyScale = 1.2f;

		// Larger body text on large and extra large screens
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// screenLayout masked to its size bits is compared with LARGE, so large and extra-large
		// screens get a body size of 16 × 1.6 = 25.6 sp and others 16 × 1.2 = 19.2 sp, fixed at
		// first initialization.
		if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			bodyScale = 1.6f;
		}

		AssetManager assets = context.getAssets();
		Typeface tfLobster = Typeface.createFromAsset(assets, "CaviarDreams.ttf");
		Typeface tfAngelina = Typeface.createFromAsset(assets, "CaviarDreams.ttf");

		fonts.put(TITLE, new FontParameters(tfLobster, 48));
		fonts.put(SUB_TITLE, new FontParameters(tfAngelina, 32));
		fonts.put(BODY, new FontParameters(tfAngelina, 16 * bodyScale));
		fonts.put(SMALL_TITLE, new FontParameters(tfAngelina, 22));
	}
}
