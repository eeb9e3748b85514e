/*
 * Checks three rules of the camera and OpenGL library under Robolectric: how pixel shaders store
 * their uniform values, how CameraWrapper picks and steps down preview sizes, and how GLScene
 * finds pieces by type. Each test builds its objects directly, or through a bare Activity, and
 * reads their state back.
 */
package com.zalrator.gwgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import android.app.Activity;
import android.hardware.Camera;

import com.zalrator.gwgl.shader.Shader;
import com.zalrator.gwgl.shader.pixel.ColorMatrixPixelShader;
import com.zalrator.gwgl.shader.pixel.ExtractColorPixelShader;
import com.zalrator.gwgl.utils.GLHelper;
import com.zalrator.gwgl.utils.gl.GLClear;
import com.zalrator.gwgl.utils.gl.GLPiece;
import com.zalrator.gwgl.utils.gl.GLProgram;
import com.zalrator.gwgl.utils.gl.GLScene;
import com.zalrator.gwgl.utils.gl.GLTakePhoto;

@RunWith(RobolectricTestRunner.class)
public class GwglRulesTest {

	// Shader variables: the colour matrix transposed with offsets over 255, null = identity; extract-colour variable order
	@Test
	public void shaderVariables() {
		ColorMatrixPixelShader shader = new ColorMatrixPixelShader(RuntimeEnvironment.getApplication(), false, false);
		float[] matrix = new float[20];
		// The values 0 to 19 fill a 4x5 row-major colour matrix, so each asserted value shows
		// which input index it came from. Column 4 of each row is that row's offset.
		for (int i = 0; i < 20; i++) matrix[i] = i;
		shader.setFromMatrix(matrix);
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				// The 4x4 part is stored column-major: input (row, col), at index row*5+col, lands
				// at col*4+row. For example, row 1, col 2 is input 7 and is read back at index 9.
				assertEquals(row * 5 + col, shader.getVariable("colorMatrix").getValueAt(col * 4 + row), 0);
			}
			// Offsets are scaled from the 0..255 range to 0..1. For example, row 2's offset is
			// input 14, stored as 14/255.
			assertEquals((row * 5 + 4) / 255f, shader.getVariable("colorOffset").getValueAt(row), 1e-6);
		}
		shader.setFromMatrix(null);
		for (int i = 0; i < 16; i++) {
			// With a null matrix, indexes 0, 5, 10 and 15 (the diagonal) are 1 and all others are
			// 0.
			assertEquals(i % 5 == 0 ? 1 : 0, shader.getVariable("colorMatrix").getValueAt(i), 0);
		}
		assertEquals(0, shader.getVariable("colorOffset").getValueAt(3), 0);

		// The constructor's floats 1.25, 0.25 and 0.5 come back at variable indexes 3, 2 and 4, so
		// the variable order is not the argument order. splitValue reads 0.499 here.
		Shader extract = new ExtractColorPixelShader(RuntimeEnvironment.getApplication(), true, 1.25f, 0.25f, 0.5f);
		assertEquals(0.499f, extract.getVariable("splitValue").getValueAt(0), 0);
		assertEquals(0.25f, extract.getVariable(2).getValueAt(0), 0);
		assertEquals(1.25f, extract.getVariable(3).getValueAt(0), 0);
		assertEquals(0.5f, extract.getVariable(4).getValueAt(0), 0);
	}

	// Preview size: the largest at start; off = no change; smaller when too slow; a size found too slow is not tried again
	@Test
	public void previewSize() {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Camera camera = Camera.open(0);
		// 1280x720 is added to the shadow's own sizes. The later steps in this test reach 640 and
		// 320 widths among them.
		shadowOf(camera.getParameters()).addSupportedPreviewSize(1280, 720);
		// Asking for 320*240 pixels with the flag false is expected to give the 480-high size, not
		// the 720-high one.
		assertEquals(480, CameraWrapper.choosePreviewSize(camera.getParameters().getSupportedPreviewSizes(), 320 * 240, false).height);
		camera.release();

		// Records the tooSlow flag of each preview-size change callback.
		final List<Boolean> changes = new ArrayList<Boolean>();
		CameraWrapper wrapper = new CameraWrapper();
		// Starts at the largest size, so onResume opens the preview at 1280 wide.
		wrapper.setTryMaximumPreviewSize(true);
		wrapper.setOnPreviewSizeChangedCallback(new CameraWrapper.OnPreviewSizeChanged() {
			public void onPreviewSizeChanged(boolean tooSlow) {
				changes.add(tooSlow);
			}
		});
		Activity activity = Robolectric.setupActivity(Activity.class);
		wrapper.onCreate(activity);
		wrapper.initializeScene(new GLHelper.InitializeScene() {
			public GLScene initializeScene(GLHelper helper, int textureType, int surfaceType, CameraWrapper.MeshOrientation orientation) {
				return new GLScene();
			}
		});
		wrapper.onResume(activity);
		Camera.Parameters parameters = wrapper.getCamera().getParameters();
		assertEquals(1280, parameters.getPreviewSize().width);
		// Auto adjustment is still off, so a too-slow report leaves the size unchanged.
		wrapper.playbackTooSlow(0.5f);
		assertEquals(1280, parameters.getPreviewSize().width);
		wrapper.setAutoAdjustResolution(true);
		// A too-fast report at the largest size changes nothing. The too-slow report that follows
		// steps down to 640.
		wrapper.playbackTooFast(2);
		wrapper.playbackTooSlow(0.5f);
		assertEquals(640, parameters.getPreviewSize().width);
		// 1280 has already been found too slow, so a too-fast report does not go back up to it.
		wrapper.playbackTooFast(2);
		assertEquals(640, parameters.getPreviewSize().width);
		wrapper.playbackTooSlow(0.5f);
		// Two more too-slow reports end at 320, and no further change is recorded.
		wrapper.playbackTooSlow(0.5f);
		assertEquals(320, parameters.getPreviewSize().width);
		// The callback fired exactly twice, both times with tooSlow true. The too-fast reports
		// caused no change.
		assertEquals(Arrays.asList(true, true), changes);
	}

	// GLScene.getInstanceOf: the n-th piece of a type, subclasses included, null past the end
	@Test
	public void getInstanceOf() {
		GLScene scene = new GLScene();
		GLClear first = new GLClear(0), second = new GLClear(0);
		GLProgram program = new GLProgram(null, 0, null, null);
		// The index counts only the pieces that match the asked type. GLClear 1 is therefore the
		// third element, and GLPiece, which also matches subclasses, finds the program at index 1.
		scene.addAll(Arrays.asList(first, program, second));
		assertSame(first, scene.getInstanceOf(GLClear.class, 0));
		assertSame(second, scene.getInstanceOf(GLClear.class, 1));
		assertNull(scene.getInstanceOf(GLClear.class, 2));
		assertSame(program, scene.getInstanceOf(GLPiece.class, 1));
		assertNull(scene.getInstanceOf(GLTakePhoto.class, 0));
	}
}
