/*
 * Draws an Ishihara-style plate of circles into an off-screen bitmap, coloring each circle by
 * whether its position falls inside a boolean map, and scores a user's drawn map against the
 * answer map. Loading goes through loadFromFiles or loadFromHybrid, which pick the maps by
 * interaction mode and then call loadCircles, whose callback stores the circles and schedules a
 * full redraw. onDraw renders through onDrawInternal, repainting only circles whose validity
 * changed unless fullRedraw is set; snapshots reuse the same routine on a separate canvas. The
 * canEdit and canDrawOn flags gate which files writeToFiles and writeScoreToFiles produce.
 */
package com.zalrator.colorblind.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zalrator.colorblind.R;
import com.zalrator.colorblind.circles.Circle;
import com.zalrator.colorblind.circles.CircleArray;
import com.zalrator.colorblind.circles.ICircleLoader;
import com.zalrator.colorblind.circles.IshiharaScorecard;
import com.zalrator.colorblind.circles.OnProgressUpdateListener;
import com.zalrator.colorblind.circles.QuadTree;
import com.zalrator.colorblind.circles.StreamCircleLoader;
import com.zalrator.colorblind.circles.map.BitmapBooleanMap;
import com.zalrator.colorblind.circles.map.DrawableBooleanMap;
import com.zalrator.colorblind.circles.map.IBooleanMap;
import com.zalrator.colorblind.colorproviders.ColorProviderFactory;
import com.zalrator.colorblind.colorproviders.DefaultColorProvider;
import com.zalrator.colorblind.colorproviders.IColorProvider;
import com.zalrator.colorblind.colorproviders.ObviousColorProvider;
import com.zalrator.colorblind.colorproviders.UIColorProvider;
import com.zalrator.colorblind.utils.DirectoryHelper;
import com.zalrator.gwgl.CameraWrapper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class IshiharaView extends View {
	private Paint p = new Paint();
	public static final String TAG = "IshiharaView";
	private ICircleLoader circleLoader;
	CircleArray circles;
	private IBooleanMap booleanMap;
	private IBooleanMap userInputMap;
	/**
	 * The default size keeps the 1.78 height-to-width ratio used by snapshots and mini mode;
	 * isValid reads these fields, so they set the map scaling for every draw, snapshots included.
	 */
	int width = 100;
	int height = 178;
	boolean canEdit = false;
	boolean canDrawOn = false;
	boolean isMini = false;
	/**
	 * isModified lets onDraw re-render into circleBitmap; fullRedraw makes that render clear to
	 * white and repaint every circle rather than only the changed ones.
	 */
	boolean isModified = true;
	boolean fullRedraw = true;
	/**
	 * Created with the constructing thread's looper, so posted runnables run on that thread.
	 */
	Handler handler = new Handler();
	OnLoadCompleteListener onLoadCompleteListener = null;
	private static final boolean DEBUG_SNAPSHOTS = false;
	
	private Bitmap circleBitmap;
	private Canvas circleCanvas;
	private IColorProvider colorProvider = new DefaultColorProvider();
	private IColorProvider uiColorProvider = new UIColorProvider();
	private static final int DEFAULT_BASE_WIDTH = 150;
	private static final int DEFAULT_BASE_QUALITY = 75;

	
	public static final String RESULTS_YOU_SAW = "_res_you_saw.jpg";
	public static final String RESULTS_REAL = "_res.jpg";
	public static final String PREVIEW_SUFFIX = "_preview.jpg";
	public static final String UI_SUFFIX = "_ui";
	
	public interface OnLoadCompleteListener{
		public void onLoadComplete(boolean success);
	}
	
	public IshiharaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLoadComplete(OnLoadCompleteListener l){
		onLoadCompleteListener = l;
	}

	public IColorProvider getCurrentColorProvider(){
		return colorProvider;
	}
	public void setMini(boolean isMini) { this.isMini = isMini; }
	//turns on and off editing mode
	public void setInteractionMode(boolean canEdit, boolean canDrawOn){
		this.canEdit = canEdit;
		this.canDrawOn = canDrawOn;
	}
	
	public void setDefaultColorProvider(IColorProvider colorProvider){
		this.colorProvider = colorProvider;
		this.fullRedraw = true;
		invalidate();
	}
	
	public void toggleObviousColorProvider(){
		boolean isAlreadyObbie = this.colorProvider instanceof ObviousColorProvider;
		// Unwraps to the base provider when already wrapped, so two toggles restore the original
		// provider.
		if (isAlreadyObbie) this.colorProvider = ((ObviousColorProvider)this.colorProvider).getBaseProvider();
		else this.colorProvider = new ObviousColorProvider(this.colorProvider);

		this.fullRedraw = true;
		invalidate();
	}
	
	public void loadCircles(final Activity a){
		final Activity c = a;
		// Without a loader, the listener hears failure at once and no loading starts.
		if (circleLoader == null && onLoadCompleteListener != null) onLoadCompleteListener.onLoadComplete(false);
		else if (circleLoader != null){
			circleLoader.setOnProgressUpdate(new OnProgressUpdateListener(){
				@Override public void onProgressUpdate(double percent) {}
				@Override public void onLoadingComplete() {
					circles = circleLoader.getCircles();
					invalidateUIThread();
					if (onLoadCompleteListener != null) onLoadCompleteListener.onLoadComplete(true);
				}
				@Override
				public void onLoadingFailed(){

					// The toast is posted to the activity's UI thread, while the listener below is
					// called on the callback's own thread.
					c.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							String msg = c.getResources().getString(R.string.error_loading_circles);
							Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
						}
					});
					if (onLoadCompleteListener != null) onLoadCompleteListener.onLoadComplete(false);
				}
			});
			circleLoader.startLoading();
		}
	}
	
	public void writeToFiles(String name, boolean includeSmallCopy) throws IOException{
		// Each artifact is written only in edit mode: name.circles, name.bmap and name.colors,
		// then a snapshot 150dp wide at JPEG quality 75 saved as name_res.jpg.
		if (circles != null && canEdit){
			if (CameraWrapper.DEBUG) Log.v(TAG, "Saving circles to: " + name + ".circles");
			FileOutputStream fos = new FileOutputStream(name + ".circles");
			circles.writeToOutputStream(fos);
			fos.close();
		}
		if (booleanMap != null && canEdit){
			if (CameraWrapper.DEBUG) Log.v(TAG, "Saving boolean map: " + name + ".bmap");
			FileOutputStream fos = new FileOutputStream(name + ".bmap");
			booleanMap.writeToOutputStream(fos);
			fos.close();
		}
		if (colorProvider != null && canEdit){
			if (CameraWrapper.DEBUG) Log.v(TAG, "Saving color provider: " + name + ".colors");
			FileOutputStream fos = new FileOutputStream(name + ".colors");
			ColorProviderFactory.writeToOutputStream(fos,colorProvider);
			fos.close();
		}
		
		if (colorProvider != null && canEdit){
			if (CameraWrapper.DEBUG) Log.v(TAG, "Saving snapshot: " + name + RESULTS_REAL);
			saveSnapshot(name + RESULTS_REAL, colorProvider, booleanMap, DEFAULT_BASE_WIDTH, DEFAULT_BASE_QUALITY);
		}
		
		if (includeSmallCopy && colorProvider != null && canEdit){
			// The optional preview is larger, 350dp wide, but compressed harder at quality 50.
			saveSnapshot(name + PREVIEW_SUFFIX, colorProvider, booleanMap, 350, 50);
		}
	}
	
	public void writeScoreToFiles(String name) throws IOException{
		// Scoring output requires draw-on mode; the scorecard is stored with Java serialization as
		// name.score, followed by snapshots of the answer and of what the user drew.
		if (colorProvider != null && canDrawOn){
			
			IshiharaScorecard score = getScorecard();
			
			FileOutputStream fos = new FileOutputStream(name + ".score");
			ObjectOutputStream ous = new ObjectOutputStream(fos);
			ous.writeObject(score);
			ous.close();
		}
		
		if (colorProvider != null && booleanMap != null && canDrawOn){
			saveSnapshot(name + RESULTS_REAL, colorProvider, booleanMap, DEFAULT_BASE_WIDTH, DEFAULT_BASE_QUALITY);
		}
		
		if (colorProvider != null && userInputMap != null && canDrawOn){
			saveSnapshot(name + RESULTS_YOU_SAW, colorProvider, userInputMap, DEFAULT_BASE_WIDTH, DEFAULT_BASE_QUALITY);
		}
	}
	
	public Bitmap getTheirAnswer(){
		return getBitmapOf(colorProvider, userInputMap, DEFAULT_BASE_WIDTH);
	}
	
	public Bitmap getTheRealAnswer(){
		return getBitmapOf(colorProvider, booleanMap, DEFAULT_BASE_WIDTH);
	}
	
	public IshiharaScorecard getScorecard(){
		double score = scoreUserInput();
		if (CameraWrapper.DEBUG) Log.v(TAG, "Score: " + score);
		
		IshiharaScorecard scorecard = new IshiharaScorecard();
		// Each type's weight is scaled by the error fraction: with score 0.8 and weight 0.5, the
		// type gets 0.5 * 0.2 = 0.1. A missing user map scores 1.0, which gives every type zero.
		HashMap<Integer, Double> distribution = colorProvider.getTypeDistribution();
		
		for (Map.Entry<Integer, Double> e : distribution.entrySet()){
			scorecard.addScore(e.getKey(), e.getValue() * (1.0 - score));
		}

		return scorecard;
	}

	protected Bitmap getBitmapOf(IColorProvider provider, IBooleanMap map,  int width) {
		float density = getResources().getDisplayMetrics().density;
		// Width is given in dp and scaled by density, then truncated by the compound int
		// assignment: 150 at density 2.0 becomes 300, and height becomes (int)(300 * 1.78) = 534.
		width *= density;
		int height = (int) (width * 1.78);
		
		Bitmap tmp_res = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas snapCanvas = new Canvas(tmp_res);
		
		// Snapshots always draw with an ObviousColorProvider, wrapping the given provider unless
		// it already is one.
		IColorProvider tmpColorProvider = provider instanceof ObviousColorProvider ? provider : new ObviousColorProvider(provider);
		
		// A full redraw without the UI layer; it also updates each circle's cached validity flag,
		// which on-screen drawing shares.
		onDrawInternal(true, tmp_res.getWidth(), tmp_res.getHeight(), snapCanvas, tmpColorProvider, null, map, null, isModified);
		
		return tmp_res;
	}

	protected void saveSnapshot(String fileName, IColorProvider provider, IBooleanMap map, int width, int quality) throws IOException {
		Bitmap tmp_res = getBitmapOf( provider, map, width);
		
		FileOutputStream fos = new FileOutputStream(fileName);
		tmp_res.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		fos.close();
	}
	
	/**
	 * Removes only name.score and name_ui.bmap; the _res_you_saw.jpg image is left in place.
	 */
	public static void deleteScoreFiles(String file){
		File s = new File(file + ".score");
		File u = new File(file + UI_SUFFIX + ".bmap");
		s.delete();
		u.delete();
	}
	
	public static void deleteAllScoreFiles(Context c){
		deleteAllScoreFiles(DirectoryHelper.getSaveDirectory(c));
	}

	/**
	 * Walks the directory tree recursively and deletes every file ending in .score, _ui.bmap or
	 * _res_you_saw.jpg.
	 */
	private static void deleteAllScoreFiles(File f){
		if (f.isDirectory()){
			for (File child : f.listFiles()) deleteAllScoreFiles(child);
		}else{
			if (f.getAbsolutePath().endsWith(".score") ||
				f.getAbsolutePath().endsWith(UI_SUFFIX + ".bmap") ||
				f.getAbsolutePath().endsWith(RESULTS_YOU_SAW)){
				f.delete();
			}
			
		}
		
	}
	
	public DrawableBooleanMap loadFromFiles(Activity a, String name, boolean loadUserInputMap){
		DrawableBooleanMap dbm = null;
		circleLoader = new StreamCircleLoader(new File(name + ".circles"));
		// In edit mode the drawable map becomes the answer map; in draw-on mode it becomes the
		// user's map, and the answer is read into a fresh BitmapBooleanMap.
		if (canEdit || canDrawOn){
			dbm = new DrawableBooleanMap(a, null);
			dbm.setUnderlayView(this);
			if (canEdit) booleanMap = dbm;
			else userInputMap = dbm;
		}
		if (!canEdit) booleanMap = new BitmapBooleanMap();
		// Reads name.bmap, or name_ui.bmap when loadUserInputMap is set; a missing file leaves the
		// map as it was.
		booleanMap = loadBooleanMap(booleanMap, name, loadUserInputMap);
		IColorProvider provider = loadColorProvider( a, name);
		// A missing or unreadable color file keeps the current provider.
		if (provider != null) colorProvider = provider;
		// Circle loading comes last, so the maps and provider are in place before the completion
		// callback triggers a redraw.
		loadCircles(a);
		return dbm;
	}
	

	
	public DrawableBooleanMap loadFromHybrid(Activity a, String assetName, String name, boolean loadUserInputMap){
		DrawableBooleanMap dbm = null;
		
		AssetManager assets = a.getAssets();
		try{
			// If an asset can't be opened, the exception is swallowed; circleLoader then keeps its
			// previous value, and if that is null, loadCircles reports failure.
			circleLoader = new StreamCircleLoader(assets.open(assetName + ".circles"));
		}
		catch (IOException e){}
		
		if (canEdit || canDrawOn){
			dbm = new DrawableBooleanMap(a, null);
			dbm.setUnderlayView(this);
			if (canEdit) booleanMap = dbm;
			else userInputMap = dbm;
		}
		if (!canEdit) booleanMap = new BitmapBooleanMap();
		
		// The answer map comes from the asset name.bmap, but with loadUserInputMap it is read from
		// disk as name_ui.bmap instead.
		String filename = loadUserInputMap ? name : assetName + ".bmap";
		try{
			if (!loadUserInputMap) loadBooleanMap(booleanMap, assets.open(filename));
			else booleanMap = loadBooleanMap(booleanMap, filename, loadUserInputMap);
		}
		catch (IOException e){}

		IColorProvider provider = null;
		try{
			provider = loadColorProvider(a, assets.open(assetName + ".colors"));
		}
		catch (IOException e){}
		if (provider != null) colorProvider = provider;
		loadCircles(a);
		return dbm;
	}
	
	
	public void setPreloadedValues(CircleArray circles,
			IBooleanMap ishiharaBool,
			IColorProvider colorProvider) {
		// Installs already loaded data directly; nothing here invalidates the view or sets
		// fullRedraw.
		this.circles = circles;
		this.booleanMap = ishiharaBool;
		this.colorProvider = colorProvider;
	}
	

	public static void loadBooleanMap(IBooleanMap map, InputStream in){
		map.readFromInputStream(in);
	}
	
	public static IBooleanMap loadBooleanMap(IBooleanMap map, String name, boolean loadUserInputMap){
		try{
			// A missing file is ignored and the map is returned unchanged.
			String filename = name + (loadUserInputMap ? UI_SUFFIX : "") + ".bmap";
		    InputStream inputStream = new BufferedInputStream(new FileInputStream(filename));
		    loadBooleanMap(map, inputStream);
		}
		catch (FileNotFoundException e) {}
		return map;
	}

	public static IColorProvider loadColorProvider(Context context, String name){
		IColorProvider provider = null;
		try{
			provider = loadColorProvider(context, new BufferedInputStream(new FileInputStream(name+".colors")));
		}
		catch (FileNotFoundException e) {}
		return provider;
	}
	
	public static IColorProvider loadColorProvider(Context c, InputStream in){
		IColorProvider provider = null;
		try {
			provider = ColorProviderFactory.readFromInputStream(in);
			// Stored providers are unwrapped from ObviousColorProvider, so the view starts from
			// the base colors and toggling can wrap them again.
			if (provider != null && provider instanceof ObviousColorProvider) provider = ((ObviousColorProvider)provider).getBaseProvider();
		} catch (FileNotFoundException e) {
			
		} catch (Exception e) {
			// Any other read failure shows a toast and returns null.
			String msg = c.getResources().getString(R.string.error_loading_test);
			Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
		}
		return provider;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Zero sizes are skipped, so no empty bitmap is created; on OutOfMemoryError the new width
		// and height are kept, the old bitmap stays and a toast is shown. The context must be an
		// Activity for the cast.
		if (w > 0 && h > 0){
			try{
				width = w;
				height = h;
				
				circleBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				circleCanvas = new Canvas(circleBitmap);
				fullRedraw = true;
				isModified = true;
			}
			catch (OutOfMemoryError e){
				if (CameraWrapper.DEBUG) Log.w("IshiharaView", "Could not bitmap, out of memory.");
				final Activity c = (Activity) getContext();
				
				c.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(getContext(), R.string.out_of_memory, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (circleBitmap != null){
			// Renders into circleBitmap only when flagged and circles are loaded; fullRedraw is
			// cleared afterwards, so later passes repaint only circles whose validity changed.
			if (isModified && circles != null){
				onDrawInternal(fullRedraw, width, height, circleCanvas, colorProvider, uiColorProvider, booleanMap, userInputMap, isModified);
				fullRedraw = false;
			}
			canvas.drawColor(Color.LTGRAY);
			canvas.drawBitmap(circleBitmap, 0, 0, null);
		}
	}
	
	private void onDrawInternal(boolean fullRedraw, int width, int height, Canvas canvas, IColorProvider provider,IColorProvider uiColorProvider, IBooleanMap map, IBooleanMap inputMap, boolean isModified){
		if (CameraWrapper.DEBUG) Log.w("IshiharaView", "onDrawInternal");
		if (fullRedraw) canvas.drawColor(Color.WHITE);
		if (circles != null){
			for (int i=0;i<circles.size();i++){
				Circle c = circles.get(i);
				boolean uiValidated = false;
				boolean uiValidLast = false;
				boolean uiChanged = false;
				// The UI layer is the user's input map in uiColorProvider colors; XOR with the
				// cached flag detects a change since the last pass.
				if (uiColorProvider != null){
					uiValidLast = c.isUiValid();
					uiValidated = isValid(c, inputMap);
					uiChanged = uiValidated ^ uiValidLast;
					if (fullRedraw || uiChanged){
						c.setIsUiValid(uiValidated);
						drawCircle(canvas, uiValidated, width, height, inputMap, uiColorProvider, circles.get(i));
					}
				}
				// A circle inside the user's map keeps its UI color and skips the answer layer; a
				// UI change forces the answer color back when the user unmarks the circle.
				if (!uiValidated && provider != null){
					boolean colorProviderValidated = isValid(c, map);
					boolean lastValid = c.isValid();
					boolean colorProviderChanged = colorProviderValidated ^ lastValid;
					if (fullRedraw || uiChanged || colorProviderChanged){
						c.setIsValid(colorProviderValidated);
						drawCircle(canvas, colorProviderValidated, width, height, map, provider, circles.get(i));
					}
				}
			}
		}
	}

	private void drawCircle(Canvas canvas, boolean isValid, int width, int height, IBooleanMap boolMap, IColorProvider colorProvider, Circle c){
		
		int modValue = 0;
		// The color index is the circle's absolute ID modulo the palette size: ID -7 with 3
		// positive colors picks getPositive(1). An empty palette draws nothing.
		if (isValid) modValue = colorProvider.getNumPositive();
		else modValue = colorProvider.getNumNegative();
		if (modValue > 0){
			int id = Math.abs(c.getID()) % modValue;
			
			int color = 0;
			if (isValid) color = colorProvider.getPositive(id);
			else color = colorProvider.getNegative(id);

			int alpha = Color.alpha(color);
			// Circle coordinates are fractions of the longer side, so x 0.25 on a 300 by 534
			// canvas lands at 133.5.
			float dimension = Math.max(width, height);
			// translucent colors get a white backing circle first
			if (alpha != 0xFF) {
				p.setColor(Color.WHITE);
				canvas.drawCircle(c.getX() * dimension, c.getY() * dimension, c.getRadius() * dimension, p);
			}
			p.setColor(color);
			canvas.drawCircle(c.getX() * dimension, c.getY() * dimension, c.getRadius() * dimension, p);
		}
	}
	
	public boolean isValid(Circle c, IBooleanMap boolMap){
		if (boolMap == null) return false;
		
		// Converts longer-side fractions to per-axis fractions before clamping to 0..1: on a 300
		// by 534 view, pX = x * 1.78 and pY = y.
		float pX = c.getX()/ ((float)width / (float)Math.max(width, height));
		float pY = c.getY()/ ((float)height / (float)Math.max(width, height));

		pX = (float) Math.max(0.0, Math.min(1.0, pX));
		pY = (float) Math.max(0.0, Math.min(1.0, pY));
		
		return boolMap.isValidAt(pX, pY);
	}

	private void invalidateUIThread(){
		handler.post(new Runnable(){
			@Override
			public void run() {
				// Sets both flags so the next onDraw repaints every circle.
				fullRedraw = true;
				IshiharaView.this.invalidate();
				isModified = true;
			}
		});
	}
	
	private double compareBooleanMaps(IBooleanMap mapA, IBooleanMap mapB, CircleArray theCircles, float cWidth, float cHeight){
		double perc_correct = 1.0;
		int total = 0;
		int failed = 0;
		int nearbyInOtherMap = 0;
		
		QuadTree treeA = new QuadTree(1.0f, 1.0f);
		QuadTree treeB = new QuadTree(1.0f, 1.0f);
		// Each tree holds the circles inside one map, for the tolerance lookup below.
		for (Circle c : theCircles){
			if (isValid(c, mapA)) treeA.addCircleObject(c);
			if (isValid(c, mapB)) treeB.addCircleObject(c);
		}
		
		for (Circle c : theCircles){
			boolean validA = isValid(c, mapA);
			boolean validB = isValid(c, mapB);
			
			// Circles outside both maps are ignored; matching circles count as correct.
			if (validA || validB){
				
				if (validA == validB) {total++;}
				else{
					// a mismatch only fails if no circle of the other map lies within the tolerance
					QuadTree otherTree = validA ? treeB : treeA;
					final float CIRCLE_TOLERANCE = 0.03f;
					final float AREA_TOLERANCE = 0.10f;
					float originalRadius = c.getRadius();
					// The radius is enlarged by CIRCLE_TOLERANCE only for the lookup and restored
					// afterwards, because the circle object is shared with drawing.
					c.setRadius(originalRadius + CIRCLE_TOLERANCE);
					nearbyInOtherMap = otherTree.isValidMove(c, c.getX(), c.getY()) ? 0 : 1;
					c.setRadius(originalRadius + AREA_TOLERANCE);
					// Only mismatches for which isValidMove returns true count as failed; other
					// mismatches are left out of the ratio.
					if (nearbyInOtherMap == 0) failed++;
					c.setRadius(originalRadius);
				}
				
			}
		}

		// The result is total / (total + failed): 8 matches and 2 failures give 0.8, and no
		// counted circles give 1.0.
		if (total + failed == 0) perc_correct = 1.0;
		else perc_correct = (double)total / (total + failed);
		
		return perc_correct;
	}
	
	private void takeSnapshot(OutputStream fos, int quality){
		circleBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Mini mode caps the width at 150dp, never below the suggested minimum, and fixes the 1.78
		// ratio: density 2.0 with 400 available gives 300 by 534.
		if (isMini){
			int width = MeasureSpec.getSize(widthMeasureSpec);
			
			float scale = getResources().getDisplayMetrics().density;
			width = (int) Math.min(DEFAULT_BASE_WIDTH * scale, width);
			width = Math.max(width, getSuggestedMinimumWidth());
			
			int height = (int) (width * 1.78);
			setMeasuredDimension(width, height);
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private double scoreUserInput(){
		// Without circles or either map there is nothing to compare, and the score is 1.0.
		if (circles != null && booleanMap != null && userInputMap != null ){
			return compareBooleanMaps(booleanMap, userInputMap, circles, width, height);
		}else return 1.0;
	}
}
