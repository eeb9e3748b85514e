/*
 * Recognizes a horizontal fling. The gesture detector passes in the press and release events with
 * their speeds, and onFling accepts the gesture only when two density-scaled limits from
 * ViewConfiguration are both exceeded.
 */
package com.zalrator.colorblind.camera;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.zalrator.colorblind.activities.VisionActivity;

public class SwipeListener extends GestureDetector.SimpleOnGestureListener {
	private final int minimumDistance;
	private final int minimumVelocity;
	
	public SwipeListener(VisionActivity activity) {
		// The activity serves only as the Context used to look up these per-device thresholds.
		final ViewConfiguration configuration = ViewConfiguration.get(activity);
		this.minimumDistance = configuration.getScaledTouchSlop();
		this.minimumVelocity = configuration.getScaledMinimumFlingVelocity();
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// Either direction passes when the x distance beats the touch slop and the absolute
		// velocityX beats the minimum fling speed, and vertical motion is ignored. For example,
		// with a slop of 16 and x going from 300 to 100, the distance is 200 > 16, so the speed
		// then decides.
		return 
			(e1.getX() - e2.getX() > this.minimumDistance && 
					Math.abs(velocityX) > this.minimumVelocity) ||
			(e2.getX() - e1.getX() > this.minimumDistance && 
					Math.abs(velocityX) > this.minimumVelocity);		
	}

}
