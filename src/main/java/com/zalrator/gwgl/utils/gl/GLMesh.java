package com.zalrator.gwgl.utils.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.utils.GLErrorChecker;
import com.zalrator.gwgl.utils.GLHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The vertices an image is drawn on: a quad over the whole surface, mirrored for the front camera.
 */
public class GLMesh extends GLPiece {

	private static final String TAG = GLMesh.class.getName();

	/**
	 * x, y, u, v of each vertex, before the texture transform
	 */
	protected float[] vertices = { -1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1 };

	protected int drawMode = GLES20.GL_TRIANGLE_STRIP;

	/**
	 * The transform of the texture coordinates (the camera's, for a SurfaceTexture)
	 */
	protected final float[] textureMatrix = new float[16];

	final GLTexture texture;
	final GLImage image;
	final CameraWrapper.MeshOrientation orientation;

	FloatBuffer buffer;

	public GLMesh(GLHelper helper, GLTexture texture, GLImage image, CameraWrapper.MeshOrientation orientation) {
		this.texture = texture;
		this.image = image;
		this.orientation = orientation;
		Matrix.setIdentityM(textureMatrix, 0);
	}

	/**
	 * Take the texture transform of the camera's latest frame
	 */
	public void fixTextureCoordinates(SurfaceTexture surfaceTexture) {
		surfaceTexture.getTransformMatrix(textureMatrix);
		updateBuffer();
	}

	/**
	 * Fill the vertex buffer from vertices, textureMatrix and the orientation
	 */
	protected void updateBuffer() {
		boolean mirrored = orientation != null && orientation.mirrored;
		float[] data = new float[vertices.length];
		float[] uv = new float[4];
		for (int i = 0; i < vertices.length; i += 4) {
			// The 1 in w lets the matrix's translation apply to u, v. Only u, v go through the
			// matrix; x, y do not.
			Matrix.multiplyMV(uv, 0, textureMatrix, 0, new float[] { vertices[i + 2], vertices[i + 3], 0, 1 }, 0);
			// Mirroring flips x only, around the centre of the surface.
			data[i] = mirrored ? -vertices[i] : vertices[i];
			data[i + 1] = vertices[i + 1];
			data[i + 2] = uv[0];
			data[i + 3] = uv[1];
		}
		// Reallocated only when the vertex count changes; 4 bytes a float, in native order as GL
		// reads it.
		if (buffer == null || buffer.capacity() != data.length) {
			buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
		buffer.position(0);
		buffer.put(data);
	}

	@Override
	public boolean initialize() {
		updateBuffer();
		return true;
	}

	/**
	 * Draw the image's texture on the mesh with the current program
	 */
	@Override
	public boolean draw(int pass, long timeElapsed) {
		// The camera's transform is taken before drawing, so the coordinates follow the latest
		// frame.
		image.fixTextureCoordinates(this);
		texture.draw(pass, timeElapsed);
		buffer.position(0);
		// The 16-byte stride is 4 floats a vertex: x, y at float 0, and u, v at float 2
		// (position(2)).
		GLES20.glVertexAttribPointer(GLProgram.POSITION, 2, GLES20.GL_FLOAT, false, 16, buffer);
		GLES20.glEnableVertexAttribArray(GLProgram.POSITION);
		buffer.position(2);
		GLES20.glVertexAttribPointer(GLProgram.TEX_COORD, 2, GLES20.GL_FLOAT, false, 16, buffer);
		GLES20.glEnableVertexAttribArray(GLProgram.TEX_COORD);
		// At 4 floats a vertex, the quad's 16 floats give 4 vertices.
		GLES20.glDrawArrays(drawMode, 0, vertices.length / 4);
		return !GLErrorChecker.checkGlError(TAG);
	}

	@Override
	public int getNumPasses() {
		return 1;
	}
}
