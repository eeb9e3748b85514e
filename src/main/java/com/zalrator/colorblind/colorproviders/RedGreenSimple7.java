/*
 * Fixed palette of three positive and four negative ARGB colors, with the colorblind-only and
 * everyone-can-see categories empty. The type distribution puts weight 1 on RED_GREEN.
 */
package com.zalrator.colorblind.colorproviders;

import com.zalrator.colorblind.circles.IshiharaScorecard;

import java.io.Serializable;
import java.util.HashMap;

public class RedGreenSimple7 implements IColorProvider, Serializable {
	private static final long serialVersionUID = 635175962402142910L;

	@Override
	public int getNumPositive() {
		return 3;
	}
	
	@Override
	public int getPositive(int id) {
		int color = 0;
		switch (id) {
		case 0:
			color = 0xfff2bd80;
			break;
		case 1:
			color = 0xffda955b;
			break;
		case 2:
			color = 0xffb7712e;
			break;
		}
		
		return color;
	}
	
	@Override
	public int getNumNegative() {
		return 4;
	}
	
	/**
	 * Cases 0 to 3 line up with getNumNegative returning 4. Other ids return 0, which has zero
	 * alpha, as getPositive does past id 2.
	 */
	@Override
	public int getNegative(int id) {
		int color = 0;
		
		switch (id) {
		case 0:
			color = 0xff588f83;
			break;
		case 1:
			color = 0xff808546;
			break;
		case 2:
			color = 0xffa5a757;
			break;
		case 3:
			color = 0xffa9ce8b;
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
		// A fresh map is returned each time, so edits by a caller stay local.
		HashMap<Integer, Double> typeDist = new HashMap<Integer, Double>();
		typeDist.put(IshiharaScorecard.RED_GREEN, 1d);
		return typeDist;
	}
}
