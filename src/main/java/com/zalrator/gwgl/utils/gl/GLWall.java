package com.zalrator.gwgl.utils.gl;

import android.opengl.GLES20;

/**
 * A mesh drawn with a program.
 */
public class GLWall extends GLPiece {

	GLProgram program;
	GLMesh mesh;

	/**
	 * @param transform the transformation of the wall; not applied (callers pass null)
	 */
	public GLWall(GLProgram program, GLMesh mesh, GLTransform transform) {
		this.program = program;
		this.mesh = mesh;
	}

	@Override
	public boolean initialize() {
		return mesh.initialize();
	}

	@Override
	public boolean draw(int pass, long timeElapsed) {
		// Only makes the program current; its variables are sent by GLProgram.draw.
		GLES20.glUseProgram(program.getProgramID());
		return mesh.draw(pass, timeElapsed);
	}

	@Override
	public int getNumPasses() {
		return 1;
	}
}
