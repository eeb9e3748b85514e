/*
 * Builds a GL program from a vertex and a pixel shader and makes it current for drawing.
 * initialize() compiles both sources, fixes the mesh attribute locations before linking, and on
 * success calls markVariablesDirty on both shaders. draw() uses the program and hands its ID to
 * each shader's uploadVariables. Any compile or link failure is stored in GLErrorChecker.lastError
 * and reported as false. initialize() has to succeed in the current GL context before draw(),
 * since programID stays 0 until then.
 */
package com.zalrator.gwgl.utils.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zalrator.gwgl.shader.PixelShader;
import com.zalrator.gwgl.shader.VertexShader;
import com.zalrator.gwgl.utils.GLErrorChecker;
import com.zalrator.gwgl.utils.GLHelper;

/**
 * A vertex and a pixel shader linked into a program. Drawing it makes it current and sends the
 * shader variables that changed.
 */
public class GLProgram extends GLPiece {

	private static final String TAG = GLProgram.class.getName();

	/**
	 * The attribute locations the meshes use
	 */
	static final int POSITION = 0;
	/**
	 * These locations are bound before linking in initialize(), so GLMesh can set its vertex
	 * attributes at these numbers without asking the program for them.
	 */
	static final int TEX_COORD = 1;

	/**
	 * GL_TEXTURE_EXTERNAL_OES makes the pixel shader sample a samplerExternalOES
	 */
	final int textureType;

	PixelShader pixelShader;
	VertexShader vertexShader;

	int programID;

	public GLProgram(GLHelper helper, int textureType, PixelShader pixelShader, VertexShader vertexShader) {
		this.textureType = textureType;
		this.pixelShader = pixelShader;
		this.vertexShader = vertexShader;
	}

	public PixelShader getPixelShader() {
		return pixelShader;
	}

	public void setPixelShader(PixelShader pixelShader) {
		this.pixelShader = pixelShader;
	}

	public VertexShader getVertexShader() {
		return vertexShader;
	}

	public void setVertexShader(VertexShader vertexShader) {
		this.vertexShader = vertexShader;
	}

	int getProgramID() {
		return programID;
	}

	/**
	 * Compile and link the shaders
	 */
	@Override
	public boolean initialize() {
		String pixelSource = pixelShader.getSource();
		// GLSL ES cannot sample an external texture through sampler2D. For that texture type the
		// pixel source gets the OES extension line first, and every sampler2D is renamed
		// samplerExternalOES.
		if (textureType == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
			pixelSource = "#extension GL_OES_EGL_image_external : require\n" + pixelSource.replace("sampler2D", "samplerExternalOES");
		}
		int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexShader.getSource());
		int pixel = compile(GLES20.GL_FRAGMENT_SHADER, pixelSource);
		// compile() returns 0 on failure, and GL ignores a delete of shader 0. So deleting both
		// here frees whichever shader did compile and is harmless for the one that failed.
		if (vertex == 0 || pixel == 0) {
			GLES20.glDeleteShader(vertex);
			GLES20.glDeleteShader(pixel);
			return false;
		}
		programID = GLES20.glCreateProgram();
		GLES20.glAttachShader(programID, vertex);
		GLES20.glAttachShader(programID, pixel);
		// The attribute bindings only take effect at link time, so they must come before
		// glLinkProgram.
		GLES20.glBindAttribLocation(programID, POSITION, "a_position");
		GLES20.glBindAttribLocation(programID, TEX_COORD, "a_texCoord");
		GLES20.glLinkProgram(programID);
		// Flagged for deletion: freed together with the program
		GLES20.glDeleteShader(vertex);
		GLES20.glDeleteShader(pixel);
		int[] status = new int[1];
		GLES20.glGetProgramiv(programID, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			GLErrorChecker.lastError = new RuntimeException("Link failed: " + GLES20.glGetProgramInfoLog(programID));
			GLES20.glDeleteProgram(programID);
			return false;
		}
		pixelShader.markVariablesDirty();
		vertexShader.markVariablesDirty();
		return true;
	}

	/**
	 * Returns the shader handle. On failure it stores the info log in GLErrorChecker.lastError,
	 * deletes the shader and returns 0.
	 */
	private static int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			GLErrorChecker.lastError = new RuntimeException("Compile failed: " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}

	@Override
	public boolean draw(int pass, long timeElapsed) {
		GLES20.glUseProgram(programID);
		vertexShader.uploadVariables(programID);
		pixelShader.uploadVariables(programID);
		return !GLErrorChecker.checkGlError(TAG);
	}

	@Override
	public int getNumPasses() {
		return 1;
	}
}
