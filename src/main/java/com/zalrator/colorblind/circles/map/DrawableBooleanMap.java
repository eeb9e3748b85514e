/*
 * Lets the user paint a mask with one finger into an offscreen bitmap, in white while drawPositive
 * is set and in black otherwise, and answers isValidAt by sampling that bitmap. onSizeChanged must
 * run first, because it creates the bitmap and canvas that drawing, sampling and destroy use. It
 * also copies in any bitmap read from a stream. The view draws nothing itself; each touch
 * invalidates underlayView, and long clicks are passed on to that view.
 */
package com.zalrator.colorblind.circles.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.io.OutputStream;

public class DrawableBooleanMap extends View implements IBooleanMap {
	Path path = new Path();
	Paint positivePaint = new Paint();
	Paint negativePaint = new Paint();
	Canvas canvas;
	Bitmap bitmap, loadedBitmap;
	float lastX, lastY;
	View underlayView;

	int validId = NO_ID;
	boolean drawPositive = true;

	public DrawableBooleanMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		positivePaint.setColor(Color.WHITE);
		positivePaint.setStyle(Paint.Style.STROKE);
		positivePaint.setStrokeWidth(50);
		positivePaint.setStrokeJoin(Paint.Join.ROUND);

		negativePaint.setColor(Color.BLACK);
		negativePaint.setStyle(Paint.Style.STROKE);
		negativePaint.setStrokeWidth(50);
		negativePaint.setStrokeJoin(Paint.Join.ROUND);

		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return underlayView != null ? underlayView.performLongClick() : false;
			}
		});
	}

	public void toggleDrawPositive() {
		drawPositive = !drawPositive;
	}

	public void setUnderlayView(View v) {
		underlayView = v;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A bitmap from readFromInputStream takes priority over the current one. Either is copied
		// unscaled at the top-left after the canvas is filled black, so any area it doesn't cover
		// stays invalid.
		Bitmap oldBitmap =  (loadedBitmap != null) ? loadedBitmap : bitmap;
		
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		
		canvas.drawPaint(negativePaint);
		
		if (oldBitmap != null) {
			canvas.drawBitmap(oldBitmap, 0, 0, null);
			loadedBitmap = null;
		}

		// Strokes become a tenth of the shorter side, replacing the 50 set in the constructor: an
		// 800x600 view gives 60.
		int strokeWidth = (int)(Math.min(w, h) * 0.1f);
		positivePaint.setStrokeWidth(strokeWidth);
		negativePaint.setStrokeWidth(strokeWidth);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		int index = ( action & MotionEvent.ACTION_POINTER_ID_MASK ) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int id = event.getPointerId(index);

		float x = event.getX(index);
		float y = event.getY(index);

		if (actionCode == MotionEvent.ACTION_DOWN || actionCode == MotionEvent.ACTION_POINTER_DOWN) {
			// Only pointer index 0 starts a stroke. Its id is kept in validId, so moves and ups
			// from other fingers are ignored.
			if (index == 0) {
				path = new Path();
				path.moveTo(x, y);
				lastX = x;
				lastY = y;
				validId = id;
				
				// The tiny segment gives a tap with no movement a path of nonzero length to
				// stroke.
				path.lineTo(x+0.1f, y);

				drawPathToBitmap();
			}
		}

		if ((actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_POINTER_UP) && id == validId) {
			drawPathToBitmap();
			path = null;
		}

		if (actionCode == MotionEvent.ACTION_MOVE && id == validId) {
			x = event.getX(0);
			y = event.getY(0);
			
			// Ignore move actions that don't actually move
			if (x != lastX || y != lastY) {
				// Curves toward the midpoint of the last and new points, using the last point as
				// control. Last (10,10) and new (20,30) end at (15,20). The whole path is stroked
				// again on every move.
				path.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
				lastX = x;
				lastY = y;
			}

			drawPathToBitmap();
		}
		
		if (underlayView != null) {
			underlayView.invalidate();
		}
		
		return true;
	}
	
	private void drawPathToBitmap() {
		Paint paint = (drawPositive) ? positivePaint : negativePaint;
		canvas.drawPath(path, paint);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean isValidAt(float px, float py) {
		int pixel = bitmap.getPixel((int)(px * (bitmap.getWidth() - 1)), (int)(py * (bitmap.getHeight() - 1)));
		// Only light pixels count as valid
		pixel &= 0xffffff;
		return (pixel > 0x888888);
	}

	@Override
	public void writeToOutputStream(OutputStream outStream) {
		if (bitmap != null) {
			// JPEG at quality 20 is lossy, so pixels read back may not be exactly the drawn white
			// and black. isValidAt only compares them against its threshold.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 20, outStream);
		}
	}

	@Override
	public void readFromInputStream(InputStream inputStream) {
		loadedBitmap = BitmapFactory.decodeStream(inputStream);
	}
	
	@Override
	public void destroy() {
		bitmap.recycle();
		bitmap = null;
		
		if (loadedBitmap != null) {
			loadedBitmap.recycle();
		}
		loadedBitmap = null;
	}
}
