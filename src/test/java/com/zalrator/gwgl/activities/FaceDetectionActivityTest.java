/*
 * Runs one camera preview frame through FaceDetectionActivity under Robolectric. The imaging
 * service is replaced by ImageProcessingServiceStub, bound in process through the shadow
 * application. A 320x240 preview is set, a blank frame is fed in, and the test polls until the
 * activity sets lastTime. The face the stub then reports is checked against the frame bounds.
 */
package com.zalrator.gwgl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Looper;

import com.zalrator.imaging.services.IImageProcessingService;
import com.zalrator.imaging.services.ImageProcessingServiceStub;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FaceDetectionActivityTest.ShadowJpegYuvImage.class)
public class FaceDetectionActivityTest {

	/**
	 * Encodes a blank ARGB bitmap of the rectangle's size as a JPEG at the asked quality. The
	 * stream gets a JPEG with the right dimensions, and the frame's pixels are ignored.
	 */
	@Implements(YuvImage.class)
	public static class ShadowJpegYuvImage {
		@Implementation
		protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
			return Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream);
		}
	}

	// A preview frame goes through ConvertThread to the imaging service and its broadcast reaches the receiver (the shadow is the phone's JPEG encoder, which Robolectric lacks)
	@Test
	public void frameReachesServiceAndFaceComesBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ImageProcessingServiceStub service = new ImageProcessingServiceStub(app);
		// A bind with this action and package now returns the stub itself. Its processBitmap and
		// its broadcast therefore run in the test process.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(IImageProcessingService.class.getName()).setPackage("com.zalrator.imaging"),
				new ComponentName("com.zalrator.imaging", ImageProcessingServiceStub.class.getName()), service);
		// Camera 0 must exist before setup, because the activity's CameraWrapper opens a camera on
		// start.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());

		ActivityController<FaceDetectionActivity> controller = Robolectric.buildActivity(FaceDetectionActivity.class).setup();
		FaceDetectionActivity activity = controller.get();
		Camera camera = activity.cameraWrapper.getCamera();
		Camera.Parameters params = camera.getParameters();
		// Fixes the frame size, so the byte array length and the expected rectangle below agree.
		params.setPreviewSize(320, 240);
		camera.setParameters(params);

		// 320*240*3/2 = 115200 bytes: a full-size luma plane plus two quarter-size chroma planes.
		shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
		// The conversion runs off the main thread. The loop polls up to 500 times at 10 ms, about
		// 5 s, and idles the main looper so that posted work and the broadcast get delivered.
		for (int i = 0; i < 500 && activity.lastTime == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Matches only if the scale the activity passes to setImageScale maps the width and height
		// it sends back to 320x240.
		assertEquals(new Rect(0, 0, 320, 240), service.getLastFace());
		assertTrue(activity.lastTime != 0);
		controller.pause().stop();
	}
}
