package com.zalrator.gwgl.utils.gl;

/**
 * A GLPiece that waits for some outside, asynchronous event to occur (like some thread to finish loading a bitmap)
 * before executing the GLPieces after it.
 */
public class GLBlockUntilTrue extends GLPiece {
	
	/**
	 * Abstracts what this class is blocking on
	 */
	public static interface ITrue {
		public boolean isTrue();
		public void draw(int pass, long timeElapsed);
	}

	/**
	 * A special implementation for blocking on when a GLPiece is finished initializing
	 */
	public static class GLPieceInitialized implements GLBlockUntilTrue.ITrue {
		
		GLPiece piece;
		
		public GLPieceInitialized(GLPiece piece) {
			this.piece = piece;
		}

		@Override
		public boolean isTrue() {
			return piece.isInitialized();
		}

		// We have a special case with GLPiece so that it doesn't draw anything
		@Override
		public void draw(int pass, long timeElapsed) {
			
		}
	}
	
	/**
	 * The object that determines if the piece can execute yet
	 */
	ITrue truth;
	
	/**
	 * Create a new GLBlockUntilTrue
	 */
	public GLBlockUntilTrue(ITrue truth) {
		this.truth = truth;
	}
	
	@Override
	public boolean blockNextPieces() {
		// Pieces after this one are held back while the condition is false.
		return !truth.isTrue();
	}

	/**
	 * Nothing happens here because the GLPiece is waiting for an outside event to occur
	 */
	@Override
	public boolean initialize() {
		return true;
	}

	@Override
	public boolean draw(int pass, long timeElapsed) {
		// The condition's own drawing runs only while it is still false. Once true, this piece
		// draws nothing.
		if (!truth.isTrue()) {
			truth.draw(pass, timeElapsed);
		}
		return true;
	}

	/**
	 * Return 0 for number of passes
	 */
	@Override
	public int getNumPasses() {
		return 0;
	}

}
