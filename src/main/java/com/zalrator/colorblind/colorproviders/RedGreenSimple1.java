/*
 * Fixed palette of three positive and five negative ARGB colors, with both extra categories empty.
 * The type distribution gives RED_GREEN a weight of 1.
 */
package com.zalrator.colorblind.colorproviders;

import com.zalrator.colorblind.circles.IshiharaScorecard;

import java.io.Serializable;
import java.util.HashMap;

public class RedGreenSimple1 implements IColorProvider, Serializable {
	private static final long serialVersionUID = 7169908629634339874L;

	@Override
	public int getNumPositive() {
		return 3;
	}
	
	@Override
	public int getPositive(int id) {
		int color = 0;
		switch (id) {
		case 0:
			color = 0xffBC8856;
			break;
		case 1:
			color = 0xffDBAD72;
			break;
		case 2:
			color = 0xffD2965B;
			break;
		}
		
		return color;
	}
	
	@Override
	public int getNumNegative() {
		return 5;
	}
	
	/**
	 * Ids 0 to 4 match getNumNegative. Any other id skips every case and returns 0, a zero-alpha
	 * value, as getPositive does beyond id 2.
	 */
	@Override
	public int getNegative(int id) {
		int color = 0;
		
		switch (id) {
		case 0:
			color = 0xff19AF99;
			break;
		case 1:
			color = 0xff829D50;
			break;
		case 2:
			color = 0xffB0B965;
			break;
		case 3:
			color = 0xff71965A;
			break;
		case 4:
			color = 0xff75B688;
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
		// A new map is created on each call, so changes a caller makes never reach later calls.
		HashMap<Integer, Double> typeDist = new HashMap<Integer, Double>();
		typeDist.put(IshiharaScorecard.RED_GREEN, 1d);
		return typeDist;
	}
}
