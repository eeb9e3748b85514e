/*
 * Supplies a fixed secondary palette of three positive and three negative opaque ARGB colors, with
 * no colorblind-only or everyone-visible colors, weighted entirely toward red-green deficiency.
 */
package com.zalrator.colorblind.colorproviders;

import com.zalrator.colorblind.circles.IshiharaScorecard;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This is a default secondary color provider
 */
public class SecondaryColorProvider implements IColorProvider, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int getNumPositive() {
		return 3;
	}

	@Override
	public int getPositive(int id) {
		// Ids 0 and 1 pick their own colors, and every other id, including negative or
		// out-of-range ones, falls through to the third color rather than 0.
		return id == 0 ? 0xFFEFBC7B : (id == 1 ? 0xFFBA702F : 0xFFDA9456);
	}

	@Override
	public int getNumNegative() {
		return 3;
	}

	@Override
	public int getNegative(int id) {
		return id == 0 ? 0xFF808640 : (id == 1 ? 0xFFC3C474 : 0xFFA6AA56);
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
		HashMap<Integer, Double> distribution = new HashMap<Integer, Double>();
		distribution.put(IshiharaScorecard.RED_GREEN, 1.0);
		return distribution;
	}

}
