// Stand-in for the binder of the maker's separate imaging-service app: it does no face detection.
// The face it keeps is the whole frame, scaled back by setImageScale, and each frame is answered
// with the INTENT_FACE_RECT_FOUND broadcast the real service sends.
package com.zalrator.imaging.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Takes frames and reports the frame's bounds as the face.
 */
public class ImageProcessingServiceStub extends IImageProcessingService.Stub {
	public static final String INTENT_FACE_RECT_FOUND = "com.zalrator.imaging.services.INTENT_FACE_RECT_FOUND";

	private final Context context;
	private int scale = 1;
	private Rect lastFace;

	public ImageProcessingServiceStub(Context context) {
		this.context = context;
	}

	@Override
	public boolean isReadyForMore() {
		return true;
	}

	@Override
	public void setImageScale(int scale) {
		this.scale = scale;
	}

	@Override
	public void processBitmap(Bitmap bitmap, int width, int height) {
		// The bitmap is ignored; only width and height count.
		lastFace = new Rect(0, 0, width * scale, height * scale);
		context.sendBroadcast(new Intent(INTENT_FACE_RECT_FOUND));
	}

	@Override
	public Rect getLastFace() {
		return lastFace;
	}
}
