package com.zalrator.colorblind.colorproviders;

import com.zalrator.colorblind.circles.IshiharaScorecard;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This color provider uses a fixed palette of colors that can be viewed as
 * different colors by those with red-green Color Vision Deficiency. This can
 * also be used by those with normal color vision to view what images look like
 * to those with red-green colorblindness.
 */
public class RedGreenSimple8 implements IColorProvider, Serializable {
	private static final long serialVersionUID = -9121704622144677410L;

	/**
	 * Ids 0 to 4 give opaque ARGB colors, matching getNumNegative. Any other id gives 0, which is
	 * fully transparent black.
	 */
	@Override
	public int getNegative(int id) {
		switch (id) {
		case 0:
			return 0xFF819C4F;
		case 1:
			return 0xFF628948;
		case 2:
			return 0xFF21B29F;
		case 3:
			return 0xFFB0B960;
		case 4:
			return 0xFF73B586;
		default:
			return 0;
		}
	}

	/**
	 * Ids 0 to 2 match getNumPositive. Other ids return 0.
	 */
	@Override
	public int getPositive(int id) {
		switch (id) {
		case 0:
			return 0xFFDBAD72;
		case 1:
			return 0xFFD29659;
		case 2:
			return 0xFFB68552;
		default:
			return 0;
		}
	}

	@Override
	public int getNumPositive() {
		return 3;
	}

	@Override
	public int getNumNegative() {
		return 5;
	}

	/**
	 * This palette has no extra color groups: both counts are zero, so callers should not ask for
	 * ids here.
	 */
	@Override
	public int getNumColorblindCanSee() {
		return 0;
	}

	@Override
	public int getColorblindCanSee(int id) {
		return 0;
	}

	@Override
	public int getNumEveryoneCanSee() {
		return 0;
	}

	@Override
	public int getEveryoneCanSee(int id) {
		return 0;
	}

	/**
	 * A new map on each call, weighting red-green deficiency at 1.0.
	 */
	@Override
	public HashMap<Integer, Double> getTypeDistribution() {
		HashMap<Integer, Double> distribution = new HashMap<Integer, Double>();
		distribution.put(IshiharaScorecard.RED_GREEN, 1.0);
		return distribution;
	}

}
