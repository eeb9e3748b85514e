/*
 * Fixed palette with three positive, two negative and one everyone-can-see ARGB color and nothing
 * colorblind-only. All type weight is on RED_GREEN.
 */
package com.zalrator.colorblind.colorproviders;

import com.zalrator.colorblind.circles.IshiharaScorecard;

import java.io.Serializable;
import java.util.HashMap;

public class RedGreenComplex4 implements IColorProvider, Serializable {
	private static final long serialVersionUID = -5883817815026167347L;

	@Override
	public int getNumPositive() {
		return 3;
	}

	/**
	 * Only ids below each category's count have a case. Others, such as 3 here, return 0, which
	 * has zero alpha.
	 */
	@Override
	public int getPositive(int id) {
		int color = 0;
		switch (id) {
		case 0:
			color = 0xffadab59;
			break;
		case 1:
			color = 0xff898351;
			break;
		case 2:
			color = 0xffd4c874;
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
			color = 0xffd27d54;
			break;
		case 1:
			color = 0xfff5ba80;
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
		// A single shared color, so only id 0 is defined in getEveryoneCanSee.
		return 1;
	}

	@Override
	public int getEveryoneCanSee(int id) {
		int color = 0;
		
		switch (id) {
		case 0:
			color = 0xffc2656e;
			break;
		}

		return color;
	}

	@Override
	public HashMap<Integer, Double> getTypeDistribution() {
		HashMap<Integer, Double> typeDist = new HashMap<Integer, Double>();
		typeDist.put(IshiharaScorecard.RED_GREEN, 1d);
		return typeDist;
	}
}
