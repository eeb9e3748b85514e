/*
 * Wraps another provider, passing its positive colors through unchanged and returning its negative
 * colors partly transparent. The colorblind-only and everyone-can-see categories are empty, and
 * the type distribution is all BLIND.
 */
package com.zalrator.colorblind.colorproviders;

import com.zalrator.colorblind.circles.IshiharaScorecard;

import java.io.Serializable;
import java.util.HashMap;

public class ObviousColorProvider implements IColorProvider, Serializable {
	private static final long serialVersionUID = 4566806114543821333L;

	/**
	 * This field is serialized along with the wrapper, so the wrapped provider must itself be
	 * Serializable.
	 */
	IColorProvider baseProvider;

	public ObviousColorProvider(IColorProvider baseProvider) {
		this.baseProvider = baseProvider;
	}

	public IColorProvider getBaseProvider() {
		return baseProvider;
	}

	@Override
	public int getNumPositive() {
		return baseProvider.getNumPositive();
	}

	@Override
	public int getPositive(int id) {
		return baseProvider.getPositive(id);
	}

	@Override
	public int getNumNegative() {
		return baseProvider.getNumNegative();
	}

	@Override
	public int getNegative(int id) {
		int oldColor = baseProvider.getNegative(id);
		// Keep the RGB, make it mostly transparent
		oldColor &= 0xffffff;
		return 0x66000000 | oldColor;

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
		HashMap<Integer, Double> typeDist = new HashMap<Integer, Double>();
		typeDist.put(IshiharaScorecard.BLIND, 1d);
		return typeDist;
	}
}
