package com.zalrator.gwgl.utils.gl;

/**
 * A Wall for drawing a mosaic effect
 */
public class GLMosaicWall extends GLWall {

	/**
	 * The bitmap containing the image
	 */
	GLImage glImage;
	
	/**
	 * The texture representing the Mosaic effect
	 */
	GLTexture glMosaicTexture;

	/**
	 * Constructor
	 * @param prog the GLProgram that represents the shader
	 * @param mesh the GLMesh representing the wall
	 * @param transform the GLTransform representing the transformation
	 * @param bmpTex the bitmap containing the image
	 * @param mosaicTexture the texture representing the mosaic effect
	 */
	public GLMosaicWall(GLProgram prog, GLMesh mesh, GLTransform transform, GLImage bmpTex, GLTexture mosaicTexture) {
		super(prog, mesh, transform);
	
		glImage = bmpTex;
		glMosaicTexture = mosaicTexture;
	
	}

	/**
	 * Initialize internal textures
	 */
	@Override
	public boolean initialize() {
		boolean bRet = true;
		
		// &= does not short-circuit, so all three initialize even after one fails. The result is
		// false if any failed.
		bRet &= glImage.initialize();
		bRet &= glMosaicTexture.initialize();
		bRet &= super.initialize();
		
		return bRet;
	}
	
	@Override
	public boolean draw(int pass, long timeElapsed) {
		boolean bRet = true;
		
		// The image and the mosaic texture draw before super.draw renders the wall. All three run
		// even after a failure.
		bRet &= glImage.draw(pass, timeElapsed);
		bRet &= glMosaicTexture.draw(pass, timeElapsed);
		bRet &= super.draw(pass, timeElapsed);
		
		return bRet;
	}
	
}
