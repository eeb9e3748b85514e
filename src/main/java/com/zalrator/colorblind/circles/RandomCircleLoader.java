package com.zalrator.colorblind.circles;

import android.util.FloatMath;
import android.util.Log;

import com.zalrator.gwgl.CameraWrapper;

import java.util.Iterator;
import java.util.Random;

public class RandomCircleLoader implements ICircleLoader{

	OnProgressUpdateListener progressListener;
	BuilderThread builderThread;
	
	private CircleArray circles = new CircleArray();
	private Random random = new Random();
	QuadTree quadTree;
	
	/**
	 * Working space in pixels; coordinates are normalized only after building.
	 */
	int width = 480;
	int height = 854;
	float minRad = 3;
	float maxRad = 15;	
	
	public class BuilderThread extends Thread {
		public void run() {

			// Initialize QuadTree to our dimensions
			quadTree = new QuadTree(width, height);
						
			// Number of placement passes
			int numberOfPasses = 500;
									
			int lastPassNumber = 1;
			
			int borderPadding = 0;

			long beforeTime = System.currentTimeMillis();

			// Iterate for some maximum number
			for (int curPass = 0; curPass < numberOfPasses; curPass++) {

				// Radius shrinks linearly from maxRad to minRad over the passes
				float percent = curPass / (float)(numberOfPasses - 1);
				// Radius falls linearly from maxRad 15 at pass 0 to minRad 3 at pass 499.
				float radiusDelta = (1 - percent) * (maxRad - minRad);
				float radius = minRad + radiusDelta ;				
				// Attempts per pass rise every 100 passes: 20, 40 … 100, which is 30000 in total.
				for (int i = 0; i < lastPassNumber * 20; i++) {			
										
					// Create a circle, give random x, random y
					Circle potential = new Circle(radius, random.nextInt(width + borderPadding) - borderPadding, random.nextInt(height + borderPadding) - borderPadding);
					potential.setID(random.nextInt());
					
					// If good location
					if (quadTree.isValidMove(potential, potential.getX(), potential.getY())) {				
										
						// Spawn circle here
						quadTree.addCircleObject(potential);
						circles.add(potential); 				
				
					}	
				}
								
				
				
				if ((curPass % 100) == 99) {
					lastPassNumber += 1;
				}

				// Placement covers progress 0 to 499/700; the last 200/700 belong to the move
				// phase.
				if (progressListener != null)
					progressListener.onProgressUpdate(curPass / (double)(numberOfPasses + 200));
			}

			// Keep pulling circles toward the center while any of them can still move
			boolean moves = true;		
			// Stops early once a full pass moves no circle.
			for (int curPass = 0; curPass < 200 && moves; curPass++) {
				if (!moveCirclesTowardCenter()) {
					moves = false;
				}				
				if (progressListener != null)
					progressListener.onProgressUpdate((curPass + numberOfPasses) / (double)(numberOfPasses + 200));
			}
			// Must come last, because collision checks and the center target use pixel
			// coordinates.
			circles.normalize(width, height);
			if (progressListener != null)
				progressListener.onLoadingComplete();
			if (CameraWrapper.DEBUG)
				Log.d("Circles", "Time: " + (System.currentTimeMillis() - beforeTime));

		}
	}

	@Override
	public void startLoading() {
		builderThread = new BuilderThread();
		builderThread.start();		
	}

	@Override
	public void waitForLoadingFinished() {
		try {
			builderThread.join();
		} catch (InterruptedException ex) {
			// Restores the interrupt flag; the method may then return before building ends.
			Thread.currentThread().interrupt();
		}		
	}

	@Override
	public void setOnProgressUpdate(OnProgressUpdateListener listener) {
		progressListener = listener;		
	}

	@Override
	public CircleArray getCircles() {
		return circles;
	}
	
	/**
	 * Steps each circle one unit toward the center in list order, so earlier circles can block or
	 * free space for later ones. Returns false when none moved.
	 */
	private boolean moveCirclesTowardCenter() {	
		boolean hadValidMove = false;
		float x = width / 2.0f;
		float y = height / 2.0f;
		Iterator<Circle> itr = circles.iterator();
		while (itr.hasNext()) {
			
			// Calculate vector from point to center
			Circle circle = itr.next();
			
			// Get circle's position 
			float initialx = circle.getX();
			float initialy = circle.getY();			
			
			// Get the difference from circle's position to target position
			float deltax = x - initialx;
			float deltay = y - initialy;
			
			// Get the circle's distance to its target position
			float distance = FloatMath.sqrt(deltax * deltax + deltay * deltay);
			
			// Normalize the dx and dy to a delta length of 1
			deltax /= distance;
			deltay /= distance;
			
			// Get the new x and y we would be moving to 
			float xNew = initialx + deltax;
			float yNew = initialy + deltay;
			
			// Check if we have a valid move
			if (quadTree.isValidMove(circle, xNew, yNew)) {
				
				// If so, set it to valid and move it
				hadValidMove = true;
				// Moves go through quadTree, the structure isValidMove consults.
				quadTree.moveTo(circle, initialx + deltax, initialy + deltay);				
			} 
		}
		
		// Return true if any of the moves were valid
		return hadValidMove;
	}	
}
