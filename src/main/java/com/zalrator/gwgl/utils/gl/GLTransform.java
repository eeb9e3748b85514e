package com.zalrator.gwgl.utils.gl;

/**
 * The transformation of a GLWall; the walls are drawn untransformed (callers pass null).
 */
public class GLTransform {
}
