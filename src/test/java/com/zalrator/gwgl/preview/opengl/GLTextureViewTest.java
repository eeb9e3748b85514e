/*
 * Checks GLTextureView's render thread lifecycle under Robolectric. A view with an OpenGLWrapper
 * callback and a one-clear scene gets a surface and is paused. A frame is then delivered to its
 * paused thread, and the view gets a second surface.
 */
package com.zalrator.gwgl.preview.opengl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.graphics.SurfaceTexture;

import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.OpenGLWrapper;
import com.zalrator.gwgl.utils.GLHelper;
import com.zalrator.gwgl.utils.gl.GLClear;
import com.zalrator.gwgl.utils.gl.GLScene;

@RunWith(RobolectricTestRunner.class)
public class GLTextureViewTest {

	// Render thread: a frame that arrives while rendering is paused does not wait for the thread; a new surface's thread starts once the old one has ended
	@Test
	public void renderThreadPausedAndRestarted() throws Exception {
		GLTextureView view = new GLTextureView(Robolectric.setupActivity(Activity.class), null);
		view.setCallbacks(new OpenGLWrapper());
		view.getGLHelper().initializeScene(new GLHelper.InitializeScene() {
			public GLScene initializeScene(GLHelper helper, int textureType, int surfaceType, CameraWrapper.MeshOrientation orientation) {
				GLScene scene = new GLScene();
				scene.add(new GLClear(0));
				return scene;
			}
		}, 0, null);
		// Getting a surface starts renderThread. The reference is kept so the same thread can be
		// checked after the second surface.
		view.onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
		Thread first = view.renderThread;
		view.onPause();
		// Gives the thread time to reach its paused state before the frame arrives.
		Thread.sleep(200);
		long start = System.currentTimeMillis();
		((SurfaceTexture.OnFrameAvailableListener) first).onFrameAvailable(null);
		assertTrue(System.currentTimeMillis() - start < 1000);
		view.onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
		// By the time the new surface's call returns, the old thread must have ended.
		assertFalse(first.isAlive());
		// Destroying the surface lets the second render thread end.
		view.onSurfaceTextureDestroyed(null);
	}
}
