// Stand-in for the AIDL interface of the maker's separate imaging-service app, which is not
// part of this project: what FaceDetectionActivity calls, and a local Stub.
package com.zalrator.imaging.services;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Finds faces in the bitmaps it is given and broadcasts INTENT_FACE_RECT_FOUND.
 */
public interface IImageProcessingService extends IInterface {
	boolean isReadyForMore() throws RemoteException;

	void setImageScale(int scale) throws RemoteException;

	void processBitmap(Bitmap bitmap, int width, int height) throws RemoteException;

	Rect getLastFace() throws RemoteException;

	/**
	 * The service side; a local binder is its own interface.
	 */
	public static abstract class Stub extends Binder implements IImageProcessingService {
		public static IImageProcessingService asInterface(IBinder obj) {
			// Null for remote binders; real AIDL wraps them in a proxy.
			return obj instanceof IImageProcessingService ? (IImageProcessingService) obj : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
