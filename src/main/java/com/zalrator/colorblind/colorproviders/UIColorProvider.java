/*
 * Gives UI elements a single opaque black positive color and nothing else, with the type
 * distribution mapped entirely to the BLIND scorecard type.
 */
package com.zalrator.colorblind.colorproviders;

import com.zalrator.colorblind.circles.IshiharaScorecard;

import java.util.HashMap;

/**
 * A color provider used by colorblindness types to provide colors usable by
 * UI elements
 */
public class UIColorProvider implements IColorProvider {
	@Override
	public int getNumNegative() {
		return 0;
	}

	@Override
	public int getNegative(int id) {
		return 0;
	}

	@Override
	public int getNumPositive() {
		return 1;
	}

	@Override
	public int getPositive(int id) {
		// The id is ignored, so any id returns opaque black, matching the count of one reported
		// above.
		return 0xFF000000;
	}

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

	@Override
	public HashMap<Integer, Double> getTypeDistribution() {
		// A new map is built on each call, so callers may change it without affecting later
		// results.
		HashMap<Integer, Double> distribution = new HashMap<Integer, Double>();
		distribution.put(IshiharaScorecard.BLIND, 1.0);
		return distribution;
	}

}
