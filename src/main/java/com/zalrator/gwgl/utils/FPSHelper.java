package com.zalrator.gwgl.utils;

/**
 * Counts frames to measure a frame rate.
 */
public class FPSHelper {

	/**
	 * The frames counted since the last reset
	 */
	int frames;

	/**
	 * The time of the last reset, in milliseconds
	 */
	long start = System.currentTimeMillis();

	/**
	 * Start counting again
	 */
	public void reset() {
		frames = 0;
		start = System.currentTimeMillis();
	}

	/**
	 * Count one frame
	 */
	public void tick() {
		frames++;
	}

	/**
	 * The milliseconds since the last reset
	 */
	public long getElapsed() {
		return System.currentTimeMillis() - start;
	}

	/**
	 * The frames per second since the last reset
	 */
	public float getFPS() {
		// Using at least 1 ms avoids dividing by zero right after a reset. For example, 30 frames
		// in 1500 ms gives 20 fps.
		return frames * 1000f / Math.max(1, getElapsed());
	}
}
