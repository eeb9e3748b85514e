/*
 * ScrollView subclass that forwards all three standard view constructors and scrollTo straight to
 * ScrollView, so it scrolls exactly like a plain ScrollView wherever it is inflated or built.
 */
package com.zalrator.colorblind.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class GLScrollView extends ScrollView {
	public GLScrollView(Context context) {
		super(context);
	}

	public GLScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	private void updateGLPosition(int x, int y) {
	}
	
	public boolean draw(int passes, long time)
	{
		return true;
	}
}
