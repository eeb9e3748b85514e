/*
 * Fixed palette with three positive, two negative and two everyone-can-see ARGB colors and none in
 * the colorblind-only category. The type distribution is entirely RED_GREEN.
 */
package com.zalrator.colorblind.colorproviders;

import com.zalrator.colorblind.circles.IshiharaScorecard;

import java.io.Serializable;
import java.util.HashMap;

public class RedGreenComplex1 implements IColorProvider, Serializable {
	private static final long serialVersionUID = -5059122591062596091L;

	@Override
	public int getNumPositive() {
		return 3;
	}

	/**
	 * Ids are valid only below the matching count. Others fall through the switch and return 0,
	 * which has zero alpha. The same holds for every getter here.
	 */
	@Override
	public int getPositive(int id) {
		int color = 0;
		switch (id) {
		case 0:
			color = 0xffc37541;
			break;
		case 1:
			color = 0xffe39462;
			break;
		case 2:
			color = 0xffe5a978;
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
			color = 0xff879147;
			break;
		case 1:
			color = 0xffc4bb68;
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

	/**
	 * The count of 2 matches the two cases in getEveryoneCanSee.
	 */
	@Override
	public int getNumEveryoneCanSee() {
		return 2;
	}

	@Override
	public int getEveryoneCanSee(int id) {
		int color = 0;
		
		switch (id) {
		case 0:
			color = 0xff37a86d;
			break;
		case 1:
			color = 0xff8fba73;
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
