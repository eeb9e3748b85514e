package com.zalrator.gwgl.utils.gl.meshes;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.utils.GLHelper;
import com.zalrator.gwgl.utils.gl.GLImage;
import com.zalrator.gwgl.utils.gl.GLMesh;
import com.zalrator.gwgl.utils.gl.GLTexture;
import com.zalrator.gwgl.utils.gl.meshes.providers.EyesPointProvider;

/**
 * A mesh whose points come from an EyesPointProvider, drawn as a triangle fan.
 */
public class GLEquationMesh extends GLMesh {

	final EyesPointProvider provider;

	public GLEquationMesh(GLHelper helper, GLTexture texture, GLImage image, CameraWrapper.MeshOrientation orientation, EyesPointProvider provider) {
		super(helper, texture, image, orientation);
		this.provider = provider;
		drawMode = GLES20.GL_TRIANGLE_FAN;
		// The centre plus 13 ring points (the first repeated to close the fan) make 14 vertices,
		// or 56 floats.
		vertices = new float[4 * (EyesPointProvider.RING_POINTS + 2)];
		// Set after super(), whose constructor does not fill the buffer.
		updateUVandXYValues();
	}

	/**
	 * The texture coordinate u, v after the texture transform, as out = (u', v', 0, 1)
	 */
	public void fixTextureCoordinate(float[] out, float u, float v) {
		// The same transform that updateBuffer applies to each vertex.
		Matrix.multiplyMV(out, 0, textureMatrix, 0, new float[] { u, v, 0, 1 }, 0);
	}

	/**
	 * Take the provider's screen and picture points
	 */
	public void updateUVandXYValues() {
		float[] xy = provider.getXY();
		for (int i = 0; i < xy.length / 2; i++) {
			vertices[4 * i] = xy[2 * i];
			vertices[4 * i + 1] = xy[2 * i + 1];
		}
		updateUVValues();
	}

	/**
	 * Take the provider's picture points
	 */
	public void updateUVValues() {
		float[] uv = provider.getUV();
		for (int i = 0; i < uv.length / 2; i++) {
			vertices[4 * i + 2] = uv[2 * i];
			vertices[4 * i + 3] = uv[2 * i + 1];
		}
		updateBuffer();
	}
}
