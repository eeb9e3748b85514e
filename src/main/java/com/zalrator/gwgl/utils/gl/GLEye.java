package com.zalrator.gwgl.utils.gl;

/**
 * The place of the eye overlay in the face detection scene; it draws nothing by itself.
 */
public class GLEye extends GLPiece {

	@Override
	public boolean initialize() {
		return true;
	}

	@Override
	public boolean draw(int pass, long timeElapsed) {
		return true;
	}

	@Override
	public int getNumPasses() {
		// Zero passes; initialize and draw always return true.
		return 0;
	}
}
