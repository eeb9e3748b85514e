/*
 * Provides one positive and one negative color, leaves the other two categories empty, and puts
 * the whole type distribution on BLIND.
 */
package com.zalrator.colorblind.colorproviders;

import com.zalrator.colorblind.circles.IshiharaScorecard;

import java.io.Serializable;
import java.util.HashMap;

public class EverybodyColorProvider implements IColorProvider, Serializable {
	private static final long serialVersionUID = 797084532376589584L;

	@Override
	public int getNumPositive() {
		return 1;
	}
	
	/**
	 * The id is ignored, so every id, even one at or past getNumPositive, yields this color.
	 * getNegative behaves the same way.
	 */
	@Override
	public int getPositive(int id) {
		return 0xfff47228;
	}
	
	@Override
	public int getNumNegative() {
		return 1;
	}
	
	@Override
	public int getNegative(int id) {
		return 0xff2cac91;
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
		// A fresh single-entry map of weight 1 is returned on every call.
		HashMap<Integer, Double> typeDist = new HashMap<Integer, Double>();
		typeDist.put(IshiharaScorecard.BLIND, 1d);
		return typeDist;
	}
}
