/*
 * Holds test results as a map from colorblindness type code to score, and turns them into a
 * verdict and display text. predictColorblindness picks the highest-scoring type, the static
 * helpers map a type code to a localized description or an English label, and prettyPrint formats
 * a single score.
 */
package com.zalrator.colorblind.circles;

import android.content.Context;

import com.zalrator.colorblind.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IshiharaScorecard implements Serializable {
	
	public static final String FILE_EXTENSION = ".score";
	
	public static final int UNKNOWN = -1;
	public static final int NORMAL = 0;
	public static final int RED_GREEN = 1;
	public static final int BLUE_YELLOW = 2;
	public static final int ACHROMATOPIA = 3;
	public static final int BLIND = 4;
	
    private static final long serialVersionUID = 2552319172143580790L;
    
    /**
     * Keyed by the type constants; adding the same type again replaces its score.
     */
    HashMap<Integer, Double> scores = new HashMap<Integer, Double>();
    
    public IshiharaScorecard() {
    	
    }
    
    public void addScore(int type, double score) {
    	this.scores.put(type, score);
    }
    
    public int predictColorblindness() {
    	// A score must exceed 0.25 to count, so an empty map or all-low scores yields NORMAL. For
    	// example, {RED_GREEN: 0.2, BLUE_YELLOW: 0.6} yields BLUE_YELLOW. On a tie, whichever key
    	// HashMap iterates first wins.
    	double maxValue = .25;
    	int type = NORMAL;
    	for (Map.Entry<Integer, Double> entry : scores.entrySet()) {
    		double value = entry.getValue();
    		if (value > maxValue) {
    			maxValue = value;
    			type = entry.getKey();
    		}
    	}
    	return type;
    }
    
    public static String getInfoAboutColorblindness(Context c, int type) {
    	String info;
    	switch (type) {
    	case NORMAL:
    		info = c.getString(R.string.result_normal);
    		break;
    	case RED_GREEN:
    		info = c.getString(R.string.result_red_green);
    		break;
    	case BLUE_YELLOW:
    		info = c.getString(R.string.result_blue_yellow);
    		break;
    	case ACHROMATOPIA:
    		info = c.getString(R.string.result_black_white);
    		break;
    	case BLIND:
    		info = c.getString(R.string.result_blind);
    		break;
    	// UNKNOWN and any unlisted code end up here with an untranslated string.
    	default:
    		info = "Unknown";    		
    	}    	
    	return info;
    }
    
    public static String getPrettyName(int type) {
    	String name;
    	switch (type) {
    	case NORMAL:
    		name = "Normal";
    		break;
    	case RED_GREEN:
    		name = "Red-Green";
    		break;
    	case BLUE_YELLOW:
    		name = "Blue-Yellow";
    		break;
    	case ACHROMATOPIA:
    		name = "Black-White";
    		break;
    	case BLIND:
    		name = "Blind";
    		break;
		default:
			name = "Unknown";
    	}
    	return name;
    }
    
    public String prettyPrint() {
    	double score = 0;
    	// Only the first value in HashMap order is shown, or 0 when the map is empty. "#.##" keeps
    	// at most two decimals, so 0.756 prints as 0.76 and 0.5 as 0.5.
    	Iterator<Double> it = scores.values().iterator();
    	if (it.hasNext()) {
    		score = it.next();
    	}
    	return "" + new DecimalFormat("#.##").format(score);
    }
}
