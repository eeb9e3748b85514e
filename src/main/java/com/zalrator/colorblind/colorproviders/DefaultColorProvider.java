/*
 * Fixed palette of three positive and five negative ARGB colors, with nothing in the
 * colorblind-only or everyone-can-see categories. Its type distribution puts all weight on
 * RED_GREEN.
 */
package com.zalrator.colorblind.colorproviders;

import com.zalrator.colorblind.circles.IshiharaScorecard;

import java.io.Serializable;
import java.util.HashMap;

public class DefaultColorProvider implements IColorProvider, Serializable {
	private static final long serialVersionUID = -3725999040337984293L;

	@Override
	public int getNumPositive() {
		return 3;
	}
	
	/**
	 * Ids 0 to 2 are valid; any other id falls through the switch and returns 0, a color with zero
	 * alpha. getNegative works the same for ids 0 to 4.
	 */
	@Override
	public int getPositive(int id) {
		int color = 0;
		switch (id) {
		case 0:
			color = 0xffa5ae5b;
			break;
		case 1:
			color = 0xff59894f;
			break;
		case 2:
			color = 0xffcaca80;
			break;
		}
		
		return color;
	}
	
	@Override
	public int getNumNegative() {
		return 5;
	}
	
	@Override
	public int getNegative(int id) {
		int color = 0;
		
		switch (id) {
		case 0:
			color = 0xffffd600;
			break;
		case 1:
			color = 0xffff9400;
			break;
		case 2:
			color = 0xffcc6046;
			break;
		case 3:
			color = 0xfff1bb7b;
			break;
		case 4:
			color = 0xffee846a;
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
		// A new map is built on every call, so a caller can change it without affecting later
		// calls.
		HashMap<Integer, Double> typeDist = new HashMap<Integer, Double>();
		typeDist.put(IshiharaScorecard.RED_GREEN, 1d);
		return typeDist;
	}
}
