/*
 * Fixed palette with three positive, three negative and two everyone-can-see ARGB colors and an
 * empty colorblind-only category. The type distribution is entirely RED_GREEN.
 */
package com.zalrator.colorblind.colorproviders;

import com.zalrator.colorblind.circles.IshiharaScorecard;

import java.io.Serializable;
import java.util.HashMap;

public class RedGreenComplex2 implements IColorProvider, Serializable {
	private static final long serialVersionUID = 1190751379329547069L;

	@Override
	public int getNumPositive() {
		return 3;
	}

	/**
	 * Ids 0 to 2 select a color. Any other id falls through and returns 0, a zero-alpha value, and
	 * getNegative and getEveryoneCanSee behave the same.
	 */
	@Override
	public int getPositive(int id) {
		int color = 0;
		switch (id) {
		case 0:
			color = 0xffb4ac5a;
			break;
		case 1:
			color = 0xff979752;
			break;
		case 2:
			color = 0xff76753e;
			break;
		}

		return color;
	}

	@Override
	public int getNumNegative() {
		return 3;
	}

	@Override
	public int getNegative(int id) {
		int color = 0;
		
		switch (id) {
		case 0:
			color = 0xffd05e34;
			break;
		case 1:
			color = 0xffeea361;
			break;
		case 2:
			color = 0xffe97d50;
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
		// The count of 2 must stay in step with the cases in getEveryoneCanSee.
		return 2;
	}

	@Override
	public int getEveryoneCanSee(int id) {
		int color = 0;
		
		switch (id) {
		case 0:
			color = 0xff6b8860;
			break;
		case 1:
			color = 0xff9fb979;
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
