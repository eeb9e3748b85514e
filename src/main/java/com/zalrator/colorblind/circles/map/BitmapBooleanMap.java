/*
 * Answers whether a normalized point lies in a light area of a bitmap decoded from an Android
 * resource or from a stream. With no bitmap loaded, every point is invalid.
 */
package com.zalrator.colorblind.circles.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.io.OutputStream;

public class BitmapBooleanMap implements IBooleanMap {
	Bitmap backingBitmap;
	
	public BitmapBooleanMap() {
	}
	
	public BitmapBooleanMap(Resources r, int resource) {
		backingBitmap = BitmapFactory.decodeResource(r, resource);
	}
	
	@Override
	public boolean isValidAt(float pX, float pY) {
		boolean result = false;
        if(backingBitmap != null)
        {
            // pX and pY are fractions from 0 to 1, scaled to the last pixel index: 0.5 on a bitmap
            // 200 pixels wide reads column 99. Values outside that range address pixels outside
            // the bitmap, which getPixel rejects.
            int pixel = backingBitmap.getPixel((int)(pX * (backingBitmap.getWidth() - 1)), (int)(pY * (backingBitmap.getHeight() - 1)));
            // Only light pixels count as valid
            pixel &= 0xffffff;
            // The masked RGB is compared as one packed integer, so the red byte decides most
            // cases: 0x890000 passes and 0x880000 does not.
            if(pixel > 0x888888)
                result = true;
        }
        return result;
	}
	
	@Override
	public void writeToOutputStream(OutputStream outStream) {
	}
	
	@Override
	public void readFromInputStream(InputStream inputStream) {
		backingBitmap = BitmapFactory.decodeStream(inputStream);
	}
	
	@Override
	public void destroy() {
		backingBitmap.recycle();
		backingBitmap = null;
	}
}
