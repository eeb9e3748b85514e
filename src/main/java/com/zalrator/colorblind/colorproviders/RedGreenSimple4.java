/*
 * Fixed palette of four positive and two negative ARGB colors, with both extra categories empty.
 * The type distribution is entirely RED_GREEN.
 */
package com.zalrator.colorblind.colorproviders;

import com.zalrator.colorblind.circles.IshiharaScorecard;

import java.io.Serializable;
import java.util.HashMap;

public class RedGreenSimple4 implements IColorProvider, Serializable {
	private static final long serialVersionUID = -6574696337221207586L;

	@Override
	public int getNumPositive() {
		return 4;
	}
	
	/**
	 * Four cases, 0 to 3, match getNumPositive. Ids beyond them return 0, which has zero alpha,
	 * and getNegative does the same past id 1.
	 */
	@Override
	public int getPositive(int id) {
		int color = 0;
		switch (id) {
		case 0:
			color = 0xffb0ab60;
			break;
		case 1:
			color = 0xffe2d772;
			break;
		case 2:
			color = 0xff99a178;
			break;
		case 3:
			color = 0xffc2c180;
			break;
		}
		
		return color;
	}
	
	@Override
	public int getNumNegative() {
		return 2;
	}
	
	@Override
	public int getNegative(int id) {
		int color = 0;
		
		switch (id) {
		case 0:
			color = 0xffeb825f;
			break;
		case 1:
			color = 0xffffc18a;
			break;
		}
		
		return color;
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
		// Each call builds a fresh map, so callers may modify it.
		HashMap<Integer, Double> typeDist = new HashMap<Integer, Double>();
		typeDist.put(IshiharaScorecard.RED_GREEN, 1d);
		return typeDist;
	}
}
