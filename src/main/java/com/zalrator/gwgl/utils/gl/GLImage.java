package com.zalrator.gwgl.utils.gl;

/**
 * Interface for displaying an image stored in a bitmap
 */
public abstract class GLImage extends GLPiece {

	/**
	 * Returns a unique ID for binding the texture during GL Rendering
	 */
	public abstract long getImageID();
	
	/**
	 * Returns true if the image can be unloaded now that the data has been fed into the texture
	 */
	public abstract boolean isDataInitialized();
	
	/**
	 * Force the mesh on the wall to re-calculate the bounds of the texture coordinates, maybe based off some new
	 * aspect ratio
	 */
	public abstract void fixTextureCoordinates(GLMesh mesh);
}
