package com.zalrator.gwgl.utils.gl;

/**
 * One step of a GLScene: it loads itself once per GL context, then draws itself every frame.
 */
public abstract class GLPiece {

	/**
	 * Has initialize() run in the current GL context
	 */
	boolean initialized = false;

	/**
	 * Load what the piece needs into the current GL context
	 */
	public abstract boolean initialize();

	/**
	 * Draw one pass of the piece
	 * @param pass the number of the pass, below getNumPasses()
	 * @param timeElapsed the milliseconds since the GL context was made
	 */
	public abstract boolean draw(int pass, long timeElapsed);

	public abstract int getNumPasses();

	/**
	 * Returns true when the pieces after this one must not be drawn yet
	 */
	public boolean blockNextPieces() {
		// By default a piece lets the rest of the scene draw.
		return false;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Callers set this from initialize()'s result; the piece never sets it itself.
	 */
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
}
