/*
 * Palette contract in which each category pairs a count with an id-indexed getter. The shown
 * providers fill ids from 0 up to count minus one, and a type-to-weight map comes with them.
 */
package com.zalrator.colorblind.colorproviders;

import java.util.HashMap;

public interface IColorProvider {
	public static final String FILE_EXTENSION = ".colors";
	
	public int getNumPositive();
	public int getPositive(int id);
	
	public int getNumNegative();
	public int getNegative(int id);

	public int getNumColorblindCanSee();
	public int getColorblindCanSee(int id);
	
	public int getNumEveryoneCanSee();
	public int getEveryoneCanSee(int id);
	
	public HashMap<Integer, Double> getTypeDistribution();
}
