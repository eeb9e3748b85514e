package com.zalrator.gwgl.utils.gl.meshes.providers;

/**
 * The points of a "big nose" disc: a ring around the nose on the screen (x, y in -1..1) and a
 * smaller ring around it in the picture (u, v in 0..1), so the nose shows enlarged.
 */
public class EyesPointProvider {

	/**
	 * The points on the ring
	 */
	public static final int RING_POINTS = 12;

	private static final double BIG_RADIUS = 0.3;
	private static final double SMALL_RADIUS = 0.15;

	double noseX, noseY;

	/**
	 * x, y of the centre, then of each ring point, the first one repeated
	 */
	final float[] xy = new float[2 * (RING_POINTS + 2)];

	/**
	 * u, v of the same points
	 */
	final float[] uv = new float[2 * (RING_POINTS + 2)];

	/**
	 * Place the ring on the screen around the nose
	 */
	public void updateNoseBigPosition(double x, double y) {
		noseX = x;
		noseY = y;
		ring(xy, x, y, BIG_RADIUS);
	}

	/**
	 * Place the smaller ring in the picture around the nose
	 */
	public void updateNoseSmallPosition() {
		// Maps the screen's -1..1 to 0..1 and halves the radius to match. A nose at (0, 0) gives
		// (0.5, 0.5) with radius 0.075, half the size of the screen ring. Uses the last nose
		// position.
		ring(uv, noseX * 0.5 + 0.5, noseY * 0.5 + 0.5, SMALL_RADIUS / 2);
	}

	public float[] getXY() {
		return xy;
	}

	public float[] getUV() {
		return uv;
	}

	private static void ring(float[] out, double x, double y, double radius) {
		out[0] = (float) x;
		out[1] = (float) y;
		// i runs up to RING_POINTS, so the last point repeats the first at angle 2π.
		for (int i = 0; i <= RING_POINTS; i++) {
			double angle = 2 * Math.PI * i / RING_POINTS;
			out[2 * i + 2] = (float) (x + radius * Math.cos(angle));
			out[2 * i + 3] = (float) (y + radius * Math.sin(angle));
		}
	}
}
