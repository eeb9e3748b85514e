/*
 * Fixed palette of three positive and five negative ARGB colors, with the colorblind-only and
 * everyone-can-see categories empty. All type weight is on RED_GREEN.
 */
package com.zalrator.colorblind.colorproviders;

import com.zalrator.colorblind.circles.IshiharaScorecard;

import java.io.Serializable;
import java.util.HashMap;

public class RedGreenSimple5 implements IColorProvider, Serializable {
	private static final long serialVersionUID = -7300471009947884726L;

	@Override
	public int getNumPositive() {
		return 3;
	}
	
	@Override
	public int getPositive(int id) {
		int color = 0;
		switch (id) {
		case 0:
			color = 0xff7f9b52;
			break;
		case 1:
			color = 0xff63822f;
			break;
		case 2:
			color = 0xffa4b35f;
			break;
		}
		
		return color;
	}
	
	@Override
	public int getNumNegative() {
		return 5;
	}
	
	/**
	 * Ids 0 to 4 have cases, matching getNumNegative. Other ids return 0, a zero-alpha color, and
	 * getPositive likewise past id 2.
	 */
	@Override
	public int getNegative(int id) {
		int color = 0;
		
		switch (id) {
		case 0:
			color = 0xffba3624;
			break;
		case 1:
			color = 0xfff3ca0b;
			break;
		case 2:
			color = 0xffe26f41;
			break;
		case 3:
			color = 0xffe59659;
			break;
		case 4:
			color = 0xffe38e04;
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
		// A new map per call means callers can edit the result without side effects.
		HashMap<Integer, Double> typeDist = new HashMap<Integer, Double>();
		typeDist.put(IshiharaScorecard.RED_GREEN, 1d);
		return typeDist;
	}
}
