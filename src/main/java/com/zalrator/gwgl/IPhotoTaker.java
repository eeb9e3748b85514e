/*
 * Contract for capturing a photo at given preview dimensions, with a completion callback.
 */
package com.zalrator.gwgl;

public interface IPhotoTaker {

    public void takePhoto(int preWidth, int preHeight, String extendedDimens);

    public void setOnPictureTakenCallback(CameraWrapper.OnPictureTaken callback);

}
