/*
 * Robolectric tests of the camera screen in its vision and improve modes. They run against two
 * fake cameras and a Camera shadow whose takePicture succeeds or fails on demand. The tests read
 * the live preview's GL pixel-shader variables to check the chosen filter, split screen and colour
 * settings, and restart the activity to check which settings are kept. Starting goes through
 * MainActivity's buttons, so VisionActivity gets the intent a tap produces. render must run before
 * shader values are read, since the GL program is built only after the surface reports a size.
 */
package com.zalrator.colorblind.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrator.colorblind.R;
import com.zalrator.colorblind.camera.filters.Deuteranopia;
import com.zalrator.colorblind.camera.filters.Protanomaly;
import com.zalrator.colorblind.camera.filters.Protanopia;
import com.zalrator.colorblind.utils.DirectoryHelper;
import com.zalrator.colorblind.views.ImageAdapter;
import com.zalrator.gwgl.preview.opengl.GLSurfaceView;
import com.zalrator.gwgl.shader.pixel.ColorMatrixPixelShader;
import com.zalrator.gwgl.shader.pixel.ExtractColorPixelShader;
import com.zalrator.gwgl.utils.gl.GLProgram;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VisionActivityTest.PhotoCamera.class)
public class VisionActivityTest {

	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		/**
		 * Bytes handed to the picture callback; null makes takePicture throw, and being static,
		 * the value carries between tests until set again.
		 */
		static byte[] jpeg;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback picture) {
			if (jpeg == null) throw new RuntimeException("takePicture failed");
			picture.onPictureTaken(jpeg, null);
		}
	}

	@Before
	public void addCameras() {
		for (int i = 0; i < 2; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = i;
			ShadowCamera.addCameraInfo(i, info);
		}
	}

	private ActivityController<VisionActivity> start(int button) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		// Returns the controller after setup, so tests can drive pause, stop, destroy and
		// recreate.
		return Robolectric.buildActivity(VisionActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	private GLSurfaceView preview(VisionActivity activity) {
		return (GLSurfaceView) ((RelativeLayout) activity.findViewById(R.id.preview_relative_layout)).getChildAt(0);
	}

	private GLProgram program(VisionActivity activity) {
		// The first GLProgram in the preview's scene is the one whose pixel shader holds the
		// filter variables.
		return (GLProgram) preview(activity).getGLHelper().getGLScene().getInstanceOf(GLProgram.class, 0);
	}

	private float value(VisionActivity activity, String name, int idx) {
		return program(activity).getPixelShader().getVariable(name).getValueAt(idx);
	}

	private void render(VisionActivity activity) throws InterruptedException {
		// Reporting a 640 x 480 surface starts the GL setup, which finishes off the test thread,
		// hence up to 1000 polls of 10 ms.
		shadowOf((SurfaceView) preview(activity)).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
		for (int i = 0; i < 1000 && !program(activity).isInitialized(); i++) Thread.sleep(10);
		assertTrue(program(activity).isInitialized());
	}

	private String names(VisionActivity activity) {
		// Joined as common name, slash, scientific name; in improve mode the second part is empty,
		// giving "Red/".
		return ((TextView) activity.findViewById(R.id.colorblind_type_textview)).getText() + "/"
				+ ((TextView) activity.findViewById(R.id.colorblind_type_scientific)).getText();
	}

	private String title() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	// Vision: preview through the colour matrix, visions, split, auto resolution, camera switch, restart
	@Test
	public void vision() throws Exception {
		ActivityController<VisionActivity> controller = start(R.id.vision_button);
		VisionActivity activity = controller.get();
		render(activity);
		assertTrue(program(activity).getPixelShader() instanceof ColorMatrixPixelShader);
		// Deuteranopia is the default vision; up moves to Protanopia.
		assertEquals("Red-Green/Deuteranopia", names(activity));
		activity.findViewById(R.id.up_button).performClick();
		assertEquals("Red-Green/Protanopia", names(activity));
		// Shader element 4 of colorMatrix is expected to hold element 1 of the filter's own
		// matrix, so the comparison goes through that position.
		assertEquals(new Protanopia().getColorMatrix()[1], value(activity, "colorMatrix", 4), 0);
		// The partial checkbox swaps to the milder variant of the same vision.
		activity.findViewById(R.id.partial_colorblindness_checkbox).performClick();
		assertEquals("Red-Green/Protanomaly", names(activity));
		assertEquals(new Protanomaly().getColorMatrix()[1], value(activity, "colorMatrix", 4), 0);
		activity.findViewById(R.id.up_button).performClick();
		// Two more steps, with partial still on, reach Achromatomaly.
		activity.findViewById(R.id.up_button).performClick();
		assertEquals("Black-White/Achromatomaly", names(activity));
		activity.findViewById(R.id.split_screen).performClick();
		assertEquals(0.499f, value(activity, "splitValue", 0), 0);

		Camera camera = activity.cameraWrapper.getCamera();
		// Preview width starts at 640; reporting playback too slow at 0.5 halves it to 320 and
		// shows a toast once the looper runs.
		assertEquals(640, camera.getParameters().getPreviewSize().width);
		activity.cameraWrapper.playbackTooSlow(0.5f);
		ShadowLooper.idleMainLooper();
		assertEquals(320, camera.getParameters().getPreviewSize().width);
		assertEquals(activity.getString(R.string.size_changed_too_slow), ShadowToast.getTextOfLatestToast());
		// Switching opens camera 1, the second fake camera.
		activity.findViewById(R.id.switch_camera_button).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// This click turns auto-adjust off, and the restart below shows the change was saved.
		activity.findViewById(R.id.auto_adjust_checkbox).performClick();
		controller.pause().stop().destroy();

		// A fresh launch after destroy keeps the vision, partial and split settings.
		activity = start(R.id.vision_button).get();
		assertEquals("Black-White/Achromatomaly", names(activity));
		assertEquals(0.499f, value(activity, "splitValue", 0), 0);
		assertTrue(((CheckBox) activity.findViewById(R.id.partial_colorblindness_checkbox)).isChecked());
		assertFalse(((CheckBox) activity.findViewById(R.id.auto_adjust_checkbox)).isChecked());
	}

	// Photo: a failed photo, two photos named in turn and filtered, the gallery with filter and split, deleting
	@Test
	public void photos() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With no JPEG set, the first photo fails and shows the error dialog.
		PhotoCamera.jpeg = null;
		ActivityController<VisionActivity> controller = start(R.id.vision_button);
		VisionActivity activity = controller.get();
		render(activity);
		activity.findViewById(R.id.take_photo_button).performClick();
		assertEquals(activity.getString(R.string.error_on_take_photo_title), title());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 16 x 8 JPEG written with ImageIO becomes the camera's output for the next two photos.
		ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
		PhotoCamera.jpeg = out.toByteArray();
		File folder = DirectoryHelper.getPicturesDirectory(activity);
		ImageView last = (ImageView) activity.findViewById(R.id.last_image);
		// Photos are numbered from 1 in the pictures folder; each shot sets the last-image view's
		// tag to the photo's file URI once saving finishes, which the loop waits for.
		for (int n = 1; n <= 2; n++) {
			activity.findViewById(R.id.take_photo_button).performClick();
			Uri photo = Uri.fromFile(new File(folder, "colorblind_img_" + n + ".jpg"));
			for (int i = 0; i < 1000 && !photo.equals(last.getTag()); i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			assertEquals(photo, last.getTag());
		}
		// The photo program carries the default Deuteranopia filter, compared through the same
		// element pairing as the preview.
		assertEquals(new Deuteranopia().getColorMatrix()[1], activity.glImageProgram.getPixelShader().getVariable("colorMatrix").getValueAt(4), 0);

		activity = controller.recreate().get();
		activity.findViewById(R.id.more_info_button).performClick();
		ShadowLooper.idleMainLooper();
		// After recreate, opening the gallery hides the preview.
		assertEquals(View.INVISIBLE, preview(activity).getVisibility());
		ViewPager gallery = (ViewPager) activity.findViewById(R.id.image_picker_gallery);
		ImageAdapter adapter = (ImageAdapter) gallery.getAdapter();
		assertEquals(2, adapter.getNumberCustomImages());
		// The two taken photos plus 15 other images make 17 gallery items.
		assertEquals(17, adapter.getCount());
		// On the first page the view tagged 2 is the picture; the view tagged 3 appears only in
		// split mode.
		ImageView picture = (ImageView) gallery.getChildAt(0).findViewWithTag(2);
		for (int i = 0; i < 1000 && picture.getWidth() == 0; i++) { // the pictures are set from a thread
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		final Matrix drawn = new Matrix();
		// A canvas that records the matrix passed to concat captures how the picture is scaled and
		// placed when drawn.
		picture.draw(new Canvas(Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void concat(Matrix matrix) {
				drawn.set(matrix);
			}
		});
		float[] centre = {picture.getDrawable().getIntrinsicWidth() / 2f, picture.getDrawable().getIntrinsicHeight() / 2f};
		// The drawable's centre, mapped through that matrix, must land within 1 px of the view's
		// centre, so the picture is drawn centred.
		drawn.mapPoints(centre);
		assertEquals(picture.getWidth() / 2f, centre[0], 1);
		assertEquals(picture.getHeight() / 2f, centre[1], 1);
		ColorMatrix matrix = new ColorMatrix();
		((ColorMatrixColorFilter) picture.getColorFilter()).getColorMatrix(matrix);
		assertTrue(Arrays.equals(new Deuteranopia().getColorMatrix(), matrix.getArray()));
		assertEquals(View.GONE, gallery.getChildAt(0).findViewWithTag(3).getVisibility());
		activity.findViewById(R.id.split_screen).performClick();
		assertEquals(View.VISIBLE, gallery.getChildAt(0).findViewWithTag(3).getVisibility());

		// Deleting the shown photo after confirming leaves one file in the folder and 16 gallery
		// items.
		activity.findViewById(R.id.delete_overlay_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, folder.list().length);
		assertEquals(16, adapter.getCount());
		controller.pause().stop().destroy();
	}

	// Improve: colour visions, the three seek bars saved over a restart, the help dialog; no camera in Improve and Vision
	@Test
	public void improve() throws Exception {
		ActivityController<VisionActivity> controller = start(R.id.improve_button);
		VisionActivity activity = controller.get();
		// The first improve launch shows the tutorial; ticking its box and accepting keeps it from
		// showing on the next launch.
		assertEquals(activity.getString(R.string.tutorial_title), title());
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		help.findViewById(R.id.no_show_checkbox).performClick();
		help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Improve mode uses the colour-extracting shader and starts on Red.
		assertTrue(program(activity).getPixelShader() instanceof ExtractColorPixelShader);
		assertEquals("Red/", names(activity));
		// Five steps down reach Blue, whose matchAngle is 4/6.
		for (int i = 0; i < 5; i++) activity.findViewById(R.id.down_button).performClick();
		assertEquals("Blue/", names(activity));
		assertEquals(4f / 6, value(activity, "matchAngle", 0), 1e-6);
		SeekBar hue = (SeekBar) activity.findViewById(R.id.hue_tolerance_seek);
		// Hue at maximum gives hueRange 0.5, gray at zero gives grayRange 0.75, and fade at half
		// gives fade 0.5; the restart below shows all three were saved.
		hue.setProgress(hue.getMax());
		((SeekBar) activity.findViewById(R.id.gray_tolerance_seek)).setProgress(0);
		SeekBar fade = (SeekBar) activity.findViewById(R.id.fade_background_seek);
		fade.setProgress(fade.getMax() / 2);
		assertEquals(0.5f, value(activity, "hueRange", 0), 1e-6);
		controller.pause().stop().destroy();

		activity = start(R.id.improve_button).get();
		assertEquals("Blue/", names(activity));
		assertEquals(0.5f, value(activity, "hueRange", 0), 1e-6);
		assertEquals(0.75f, value(activity, "grayRange", 0), 1e-6);
		assertEquals(0.5f, value(activity, "fade", 0), 1e-6);
		// Passes when no new dialog was shown or the latest one is not the tutorial.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == help || !activity.getString(R.string.tutorial_title).equals(title()));

		// With no cameras registered, improve mode shows error_camera_not_ok, and accepting it
		// finishes the activity.
		ShadowCamera.clearCameraInfo();
		activity = start(R.id.improve_button).get();
		assertEquals(activity.getString(R.string.error_camera_not_ok), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());

		// With storage mounted and still no camera, vision mode shows error_camera_ok instead and
		// stays usable: split works, a photo attempt reports an error, and the gallery opens
		// without the activity finishing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = start(R.id.vision_button).get();
		assertEquals(activity.getString(R.string.error_camera_ok), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		activity.findViewById(R.id.split_screen).performClick();
		assertEquals(0.499f, value(activity, "splitValue", 0), 0);
		activity.findViewById(R.id.take_photo_button).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.error_on_take_photo_title), title());
		activity.findViewById(R.id.more_info_button).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.image_picker_gallery).getVisibility());
		assertFalse(activity.isFinishing());
	}
}
