/*
 * ImageView that draws its drawable scaled to fit the view, centered on the other axis, and
 * optionally clipped to the left or right half of the canvas. onDraw rebuilds the matrix from the
 * drawable's intrinsic size on each frame. onMeasure copies the size of the view tagged 777 in the
 * same hierarchy.
 */
package com.zalrator.colorblind.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

public class SplitImageView extends ImageView {
	/**
	 * With these defaults, only the right half is drawn until drawSplit changes them.
	 */
	boolean drawSplit = true;
	boolean splitLeft = false;
	Rect source = new Rect();
	Matrix mDrawMatrix;
	Matrix mMatrix = new Matrix();
	DisplayMetrics displayMetrics = new DisplayMetrics();

	Rect tmpRect = new Rect();

	int lastWidth = 0;
	int lastHeight = 0;

	public SplitImageView(Context context) {
		super(context);
	}

	public void drawSplit(boolean enable, boolean left) {
		drawSplit = enable;
		splitLeft = left;
	}

	private void calculateDrawMatrix(int mDrawableWidth, int mDrawableHeight) {
		mDrawMatrix = mMatrix;
		float dx = 0;
		float dy = 0;
		final int dwidth = mDrawableWidth;
        final int dheight = mDrawableHeight;

		final int vwidth = this.getWidth();
        final int vheight = this.getHeight();

        float scale;
        int sw = Math.abs(dwidth-vwidth);
        int sh = Math.abs(dheight-vheight);
        boolean scaleWide = dwidth > vwidth;
        boolean scaleTall = dheight > vheight;
        // Picks the axis whose fitted size keeps the whole image inside the view; e.g. 400x300 in
        // 100x100 gives sw 300 and sh 200, so width wins: scale 0.25, and dy 12.5 is rounded to
        // 13.
        if (scaleWide && scaleTall) {
            // scale need to be smaller, so what would require least scaling will win.
        	scaleWide = sw > sh;
        	scaleTall = !scaleWide;
        }
        if (!scaleWide && !scaleTall) {
            // scale need to be bigger, so what would require least scaling will win.
        	scaleWide = sw < sh;
        	scaleTall = !scaleWide;
        }

        if (scaleTall) {
        	scale = (float) vheight / (float) dheight;
            dx = (vwidth - dwidth * scale) * 0.5f;
        } else {
        	scale = (float) vwidth / (float) dwidth;
            dy = (vheight - dheight * scale) * 0.5f;
        }

        mDrawMatrix.setScale(scale, scale);

        // Round the offsets to whole pixels
    	dx = dx + 0.5f;
        dy = dy + 0.5f;
        mDrawMatrix.postTranslate((int) dx, (int) dy);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View root = getRootView().findViewWithTag(777);
		int widthSize = root.getWidth();
		int heightSize = root.getHeight();

		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable mDrawable = getDrawable();
		if(mDrawable != null) {
			calculateDrawMatrix(mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
			canvas.save();

			if(drawSplit) {
				canvas.getClipBounds(tmpRect);
				source.set(tmpRect);
				if(splitLeft) {
					// The split sits at half the clip's right coordinate; the later restore undoes
					// both the clip and the matrix.
					source.right = source.right / 2;
				} else {
					source.left = source.right / 2;
				}

				canvas.clipRect(source);
			}

			if(mDrawMatrix != null) {
				canvas.concat(mDrawMatrix);
			}
			mDrawable.draw(canvas);
			canvas.restore();
		}
	}
}
