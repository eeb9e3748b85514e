package com.zalrator.gwgl.utils.gl;

import java.util.ArrayList;

/**
 * The GLPieces to draw, in order.
 */
public class GLScene extends ArrayList<GLPiece> {

	/**
	 * Returns the n-th piece that is an instance of type, or null
	 */
	public GLPiece getInstanceOf(Class<?> type, int n) {
		for (GLPiece piece : this) {
			// n counts matches from 0 and is decremented only on a match; a negative n gives null.
			if (type.isInstance(piece) && n-- == 0) {
				return piece;
			}
		}
		return null;
	}
}
