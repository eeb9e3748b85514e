/*
 * Unit tests of the circle layer: collision checks in QuadTree, scoring a drawn figure against a
 * plate's hidden figure, IshiharaScorecard's type prediction, CircleArray's stream checks, and
 * IshiharaView reporting an unreadable plate. grid builds 24 x 43 = 1032 circles of radius 4 on a
 * 20 px pitch, with centres from 10 to 470 across and from 10 to 850 down, filling a 480 x 854
 * area.
 */
package com.zalrator.colorblind.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.zalrator.colorblind.circles.map.DrawableBooleanMap;
import com.zalrator.colorblind.colorproviders.DefaultColorProvider;
import com.zalrator.colorblind.views.IshiharaView;

@RunWith(RobolectricTestRunner.class)
public class CirclesRulesTest {

	private static CircleArray grid() {
		CircleArray circles = new CircleArray();
		for (int i = 0; i < 24; i++) {
			for (int j = 0; j < 43; j++) {
				circles.add(new Circle(4, 10 + 20 * i, 10 + 20 * j));
			}
		}
		return circles;
	}

	// QuadTree: overlaps found among many circles (split tree), itself ignored, outside bounds kept, moveTo frees and takes
	@Test
	public void quadTreeCollisions() {
		// Probe radius 8 plus grid radius 4 means centres closer than 12 overlap. A probe 11 px
		// right of a grid circle collides; one 10 right and 10 down is about 14.1 px from that
		// circle and from its neighbours.
		QuadTree tree = new QuadTree(480, 854);
		CircleArray circles = grid();
		for (Circle c : circles) tree.addCircleObject(c);
		Circle outside = new Circle(10, -30, 900);
		tree.addCircleObject(outside);
		Circle probe = new Circle(8);
		for (Circle c : circles) {
			assertFalse(tree.isValidMove(probe, c.getX() + 11, c.getY()));
			assertTrue(tree.isValidMove(probe, c.getX() + 10, c.getY() + 10));
			// A circle moved 1 px is not blocked by itself.
			assertTrue(tree.isValidMove(c, c.getX() + 1, c.getY()));
		}
		// The outside circle has radius 10, so the probe needs 18 px: 15 below it collides and 19
		// below does not, showing circles beyond the tree's bounds are still checked.
		assertFalse(tree.isValidMove(probe, -30, 915));
		assertTrue(tree.isValidMove(probe, -30, 919));
		// Element 100 is row i 2, column j 14, at (50, 290); after the move to (60, 300), its old
		// place is free and its new place is taken.
		Circle moved = circles.get(100);
		tree.moveTo(moved, 60, 300);
		assertTrue(tree.isValidMove(probe, 50, 290));
		assertFalse(tree.isValidMove(probe, 60, 300));
		// Moved beyond the bounds, it frees (60, 300) and still blocks a probe 5 px away.
		tree.moveTo(moved, 600, -40);
		assertTrue(tree.isValidMove(probe, 60, 300));
		assertFalse(tree.isValidMove(probe, 605, -40));
		// Moving the outside circle inside releases its old spot.
		tree.moveTo(outside, 80, 320);
		assertTrue(tree.isValidMove(probe, -30, 915));
		assertFalse(tree.isValidMove(probe, 80, 320));
	}

	private static DrawableBooleanMap stroke(DrawableBooleanMap map, float x) {
		// A vertical stroke at x from y 100 to 700 in 20 px steps, on a 480 x 854 layout.
		map.layout(0, 0, 480, 854);
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
		for (int y = 120; y <= 700; y += 20) map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 700, 0));
		return map;
	}

	private static IshiharaScorecard score(Activity a, float hiddenX, float drawnX) {
		IshiharaView view = new IshiharaView(a, null);
		view.setInteractionMode(false, true);
		DrawableBooleanMap drawn = view.loadFromHybrid(a, "none", null, false);
		view.layout(0, 0, 480, 854);
		CircleArray circles = grid();
		// The hidden figure is a stroke at hiddenX, and the user's drawing is a stroke at drawnX.
		circles.normalize(480, 854);
		view.setPreloadedValues(circles, stroke(new DrawableBooleanMap(a, null), hiddenX), new DefaultColorProvider());
		stroke(drawn, drawnX);
		return view.getScorecard();
	}

	// Scoring (IshiharaView.compareBooleanMaps through getScorecard): a matching or near drawing scores full, a wrong one predicts the plate's type
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scoringComparesDrawingWithHiddenFigure() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Identical strokes score 0 for RED_GREEN and predict NORMAL; strokes 15 px apart still
		// predict NORMAL, while strokes 140 px apart score 1.0 and predict RED_GREEN.
		IshiharaScorecard exact = score(a, 240, 240);
		assertEquals(0.0, exact.scores.get(IshiharaScorecard.RED_GREEN), 0);
		assertEquals(IshiharaScorecard.NORMAL, exact.predictColorblindness());
		assertEquals(IshiharaScorecard.NORMAL, score(a, 240, 255).predictColorblindness());
		IshiharaScorecard wrong = score(a, 240, 100);
		assertEquals(1.0, wrong.scores.get(IshiharaScorecard.RED_GREEN), 0);
		assertEquals(IshiharaScorecard.RED_GREEN, wrong.predictColorblindness());
	}

	// IshiharaScorecard: the highest score above .25 names the type, none above it is normal
	@Test
	public void scorecardPredictsType() {
		// Indexed by the type constant, as getPrettyName is checked against it.
		String[] names = {"Normal", "Red-Green", "Blue-Yellow", "Black-White", "Blind"};
		for (int type = IshiharaScorecard.RED_GREEN; type <= IshiharaScorecard.BLIND; type++) {
			IshiharaScorecard card = new IshiharaScorecard();
			card.addScore(type, 0.6);
			// type % 4 + 1 picks a different type as runner-up at 0.3, so the 0.6 score must win
			// each time.
			card.addScore(type % 4 + 1, 0.3);
			assertEquals(type, card.predictColorblindness());
			assertEquals(names[type], IshiharaScorecard.getPrettyName(card.predictColorblindness()));
		}
		IshiharaScorecard low = new IshiharaScorecard();
		// A top score of exactly 0.25 is not above the threshold, so the prediction stays NORMAL;
		// an empty card is Normal too.
		low.addScore(IshiharaScorecard.RED_GREEN, 0.25);
		low.addScore(IshiharaScorecard.BLIND, 0.1);
		assertEquals(IshiharaScorecard.NORMAL, low.predictColorblindness());
		assertEquals("Normal", IshiharaScorecard.getPrettyName(new IshiharaScorecard().predictColorblindness()));
	}

	// CircleArray: reads its own data back, refuses streams holding foreign classes or no CircleArray
	@Test
	public void circleArrayRefusesForeignClasses() throws Exception {
		CircleArray circles = new CircleArray();
		circles.add(new Circle(2, 3, 4));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		circles.writeToOutputStream(out);
		assertEquals(3f, CircleArray.readFromInputStream(new ByteArrayInputStream(out.toByteArray())).get(0).getX(), 0);
		ArrayList<Object> holdsDate = new ArrayList<Object>();
		holdsDate.add(new Date());
		ArrayList<Circle> plain = new ArrayList<Circle>(circles);
		// The first two streams must fail with InvalidClassException and the plain list with
		// InvalidParameterException; a normal return fails the test.
		Object[] streams = {new Date(), holdsDate, plain};
		for (Object o : streams) {
			out = new ByteArrayOutputStream();
			new ObjectOutputStream(out).writeObject(o);
			try {
				CircleArray.readFromInputStream(new ByteArrayInputStream(out.toByteArray()));
				fail(o.getClass().getName());
			} catch (InvalidClassException e) {
				assertTrue(o != plain);
			} catch (InvalidParameterException e) {
				assertTrue(o == plain);
			}
		}
	}

	// A plate whose circles can't be read (IshiharaView.loadFromFiles, as a custom plate opens): the load is reported failed, and only that
	@Test
	public void unreadablePlateReportsFailureOnly() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		File plate = new File(a.getCacheDir(), "ishihara_1");
		FileOutputStream out = new FileOutputStream(plate.getPath() + ".circles");
		// The circles file holds plain text, not serialized data.
		out.write("not circles".getBytes());
		out.close();
		final List<Boolean> reported = Collections.synchronizedList(new ArrayList<Boolean>());
		IshiharaView view = new IshiharaView(a, null);
		view.setOnLoadComplete(new IshiharaView.OnLoadCompleteListener() {
			public void onLoadComplete(boolean success) {
				reported.add(success);
			}
		});
		view.loadFromFiles(a, plate.getPath(), false);
		// Waits up to 5 s for the first report, then 100 ms more so that a second report would be
		// caught; exactly one false must arrive.
		for (int i = 0; i < 500 && reported.isEmpty(); i++) Thread.sleep(10);
		Thread.sleep(100);
		assertEquals(Arrays.asList(false), reported);
	}
}
