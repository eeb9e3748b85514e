/*
 * Robolectric tests that drive the Ishihara plate screens end to end. They take a built-in group
 * by drawing a figure on its first plate, build a custom group and edit one of its plates, and
 * delete plates and groups from both pickers. Plate loading, saving and activity starts finish on
 * other threads, so the helpers poll: each poll sleeps 10 ms and then runs what was posted to the
 * main looper, for up to 1000 polls (3000 while thumbnails load). takeTest follows each started
 * intent from plate to plate until a ResultsActivity intent appears, then builds that screen.
 */
package com.zalrator.colorblind.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrator.colorblind.R;
import com.zalrator.colorblind.colorproviders.ColorProviderFactory;
import com.zalrator.colorblind.colorproviders.EverybodyColorProvider;
import com.zalrator.colorblind.colorproviders.ObviousColorProvider;
import com.zalrator.colorblind.utils.DirectoryHelper;
import com.zalrator.colorblind.views.IshiharaAdapter;
import com.zalrator.colorblind.views.IshiharaThumbnail;
import com.zalrator.colorblind.views.IshiharaView;

@RunWith(RobolectricTestRunner.class)
public class IshiharaJobsTest {
	/**
	 * A polyline as x,y pairs in fractions of the overlay's width and height: from (0.3, 0.3)
	 * across to (0.7, 0.3), then down to (0.45, 0.7).
	 */
	static final float[] SEVEN = {0.3f, 0.3f, 0.7f, 0.3f, 0.45f, 0.7f};

	/**
	 * Runs the tasks already queued on the main looper, so posted UI work is done before the next
	 * assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void sleep() throws InterruptedException {
		// Gives background threads 10 ms before draining what they posted; the polling loops
		// repeat this, so 1000 polls wait roughly 10 s.
		Thread.sleep(10);
		idle();
	}

	/**
	 * Polls for the next intent the activity started and fails the test through assertNotNull if
	 * none came within 1000 polls, so callers never get null.
	 */
	static Intent next(Activity activity) throws InterruptedException {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		for (int i = 0; i < 1000 && intent == null; i++) {
			sleep();
			intent = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull(intent);
		return intent;
	}

	/**
	 * Clears the answer bitmap to white and waits until the view's answer bitmap no longer matches
	 * that white image, which the test takes as the plate having loaded. It then returns the child
	 * at index 1 of the plate view's parent, which draw uses as the drawing overlay.
	 */
	static View overlayOf(Activity activity) throws InterruptedException {
		IshiharaView view = (IshiharaView) activity.findViewById(R.id.ishihara_view);
		Bitmap blank = view.getTheRealAnswer();
		blank.eraseColor(Color.WHITE);
		for (int i = 0; i < 1000 && view.getTheRealAnswer().sameAs(blank); i++) {
			sleep();
		}
		return ((ViewGroup) view.getParent()).getChildAt(1);
	}

	/**
	 * Sends one ACTION_DOWN at the first point, 20 interpolated ACTION_MOVE events per segment,
	 * and an ACTION_UP at the last point; SEVEN has two segments, so 42 events. The overlay must
	 * already be laid out, because coordinates are scaled by its width and height.
	 */
	static void draw(View overlay, float[] line) {
		int w = overlay.getWidth(), h = overlay.getHeight(), action = MotionEvent.ACTION_DOWN;
		long t = SystemClock.uptimeMillis();
		for (int p = 0; p < line.length; p += 2) {
			// On the first point s starts at 20, so the loop runs once and emits only the DOWN;
			// later points run s from 1 to 20, ending exactly on the point.
			for (int s = p == 0 ? 20 : 1; s <= 20; s++) {
				// Linear interpolation from the previous point: on the SEVEN segment from x 0.3 to
				// 0.7, s = 10 gives 0.3 + 0.4 * 10 / 20 = 0.5.
				float x = p == 0 ? line[0] : line[p - 2] + (line[p] - line[p - 2]) * s / 20;
				float y = p == 0 ? line[1] : line[p - 1] + (line[p + 1] - line[p - 1]) * s / 20;
				overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x * w, y * h, 0));
				action = MotionEvent.ACTION_MOVE;
			}
		}
		// The UP repeats the final point, so the stroke ends where the last MOVE did.
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, line[line.length - 2] * w, line[line.length - 1] * h, 0));
	}

	/**
	 * Builds each plate from the current intent; a plate that is already finishing after setup
	 * gets no drawing or click, and the loop just takes its next started intent. Each plate that
	 * stays open is advanced with its next button.
	 */
	static ResultsActivity takeTest(Intent intent, float[] figure) throws InterruptedException {
		while (!intent.getComponent().getClassName().equals(ResultsActivity.class.getName())) {
			IshiharaActivity plate = Robolectric.buildActivity(IshiharaActivity.class, intent).setup().get();
			if (!plate.isFinishing()) {
				View overlay = overlayOf(plate);
				if (figure != null) {
					draw(overlay, figure);
					// Cleared so the figure goes only on the first plate shown and every later
					// plate is left blank.
					figure = null;
				}
				plate.findViewById(R.id.ishihara_next_button).performClick();
			}
			intent = next(plate);
		}
		return Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
	}

	/**
	 * Builds the row straight from the adapter, so positions outside the laid-out children can be
	 * read too.
	 */
	static View row(ResultsActivity results, int position) {
		ListView rows = (ListView) results.findViewById(R.id.results_root);
		return rows.getAdapter().getView(position, null, rows);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	// a finger on the row at position: a tap, or a press held for a second
	static void touch(ListView list, int position, boolean hold) {
		View row = list.getChildAt(position);
		// The touch lands a quarter of the way across the row and halfway down it.
		float x = row.getLeft() + row.getWidth() / 4, y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for a second runs delayed callbacks past the platform's long-press timeout, so
		// the list sees a long press; zero makes it a tap.
		shadowOf(Looper.getMainLooper()).idleFor(hold ? 1 : 0, TimeUnit.SECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	static void confirmDelete(Activity activity) {
		idle();
		ArrayList<View> found = new ArrayList<View>();
		// Clicks the first view whose content description contains "Delete", then accepts the
		// confirmation dialog with its positive button. The idle calls let the menu settle first
		// and the deletion's posted work finish after.
		activity.getWindow().getDecorView().findViewsWithText(found, "Delete", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		found.get(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void takeBuiltInTest() throws Exception { // Built-in groups listed, plates drawn on and scored, results
		GroupPickerActivity picker = Robolectric.setupActivity(GroupPickerActivity.class);
		ListView groups = (ListView) picker.findViewById(R.id.list_view);
		// Exactly two built-in groups, in this order.
		assertEquals(2, groups.getAdapter().getCount());
		assertEquals("Red-Green", text(groups.getChildAt(0), R.id.title_text));
		assertEquals("Everybody", text(groups.getChildAt(1), R.id.title_text));
		touch(groups, 0, false);
		// The group tap started the plate activity; SEVEN is drawn on the first plate only.
		ResultsActivity results = takeTest(shadowOf(picker).getNextStartedActivity(), SEVEN);
		assertEquals("Normal", text(results.getWindow().getDecorView(), R.id.vision_type_text));
		assertEquals(results.getString(R.string.result_normal), text(results.getWindow().getDecorView(), R.id.vision_type_details_text));
		assertEquals("Normal", text(row(results, 0), R.id.answer_text));
		assertEquals("Red-Green", text(row(results, 1), R.id.answer_text));
		assertNotNull(((ImageView) row(results, 1).findViewById(R.id.correct_answer_panel)).getDrawable());
		assertNotNull(((ImageView) row(results, 1).findViewById(R.id.you_saw_panel)).getDrawable());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void makeCustomTest() throws Exception { // New group, random plates, edited and saved, then taken
		GroupPickerActivity picker = Robolectric.setupActivity(GroupPickerActivity.class);
		// The add item creates a new group directory; the first one is named group_picker_1.
		shadowOf(picker).clickMenuItem(R.id.add_menu_id);
		Intent intent = shadowOf(picker).getNextStartedActivity();
		File group = new File(intent.getStringExtra(PlatePickerActivity.EXTRAS_DIRECTORY));
		assertEquals("group_picker_1", group.getName());
		PlatePickerActivity platePicker = Robolectric.buildActivity(PlatePickerActivity.class, intent).setup().get();
		// Adding here yields two plates whose thumbnails are generated in the background; the loop
		// waits up to 3000 polls for both to stop loading.
		shadowOf(platePicker).clickMenuItem(R.id.add_menu_id);
		GridView grid = (GridView) platePicker.findViewById(R.id.ishihara_grid_view);
		IshiharaAdapter plates = (IshiharaAdapter) grid.getAdapter();
		assertEquals(2, plates.getCount());
		for (int i = 0; i < 3000 && (((IshiharaThumbnail) plates.getItem(0)).isLoading() || ((IshiharaThumbnail) plates.getItem(1)).isLoading()); i++) {
			sleep();
		}
		assertTrue(new File(group, "ishihara_1.circles").exists());
		// Opens plate 0 in the editor through the intent its button started.
		grid.getChildAt(0).findViewById(R.id.inner_button).performClick();
		IshiharaActivity editor = Robolectric.buildActivity(IshiharaActivity.class, shadowOf(platePicker).getNextStartedActivity()).setup().get();
		draw(overlayOf(editor), SEVEN);
		((Spinner) editor.findViewById(R.id.color_picker_spinner)).setSelection(1);
		idle();
		// Colour choice 1 plus the easy-to-see toggle are what the saved colours file is checked
		// against below.
		editor.findViewById(R.id.easy_to_see_togglebutton).performClick();
		// Back saves the plate and finishes the editor; the loop waits for the finish before the
		// files are read.
		editor.onBackPressed();
		for (int i = 0; i < 1000 && !editor.isFinishing(); i++) {
			sleep();
		}
		// The saved colours come back as an ObviousColorProvider wrapping an
		// EverybodyColorProvider.
		ObviousColorProvider colors = (ObviousColorProvider) ColorProviderFactory.readFromInputStream(new FileInputStream(new File(group, "ishihara_0.colors")));
		assertTrue(colors.getBaseProvider() instanceof EverybodyColorProvider);
		assertTrue(new File(group, "ishihara_0.bmap").length() > 0 && new File(group, "ishihara_0_preview.jpg").length() > 0);
		idle();
		ListView groups = (ListView) picker.findViewById(R.id.list_view);
		// The new group appears third, after the two built-in ones.
		assertEquals("Custom #1", text(groups.getChildAt(2), R.id.title_text));
		touch(groups, 2, false);
		// Taken with no drawing at all; the group's two plates give two result rows, and the first
		// answer is Blind.
		ResultsActivity results = takeTest(shadowOf(picker).getNextStartedActivity(), null);
		assertEquals(2, ((ListView) results.findViewById(R.id.results_root)).getAdapter().getCount());
		assertEquals("Blind", text(row(results, 0), R.id.answer_text));
	}

	@Test
	public void deleteCustomOnly() throws Exception { // Delete plates and custom groups, never built-in ones
		// Builds a custom group directly on disk with two empty plate files whose names share a
		// prefix.
		File group = new File(DirectoryHelper.getSaveDirectory(RuntimeEnvironment.getApplication()), "group_picker_1");
		group.mkdirs();
		new File(group, "ishihara_1.circles").createNewFile();
		new File(group, "ishihara_10.circles").createNewFile();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatePickerActivity.class).putExtra(PlatePickerActivity.EXTRAS_DIRECTORY, group.getPath());
		PlatePickerActivity plates = Robolectric.buildActivity(PlatePickerActivity.class, intent).setup().get();
		((GridView) plates.findViewById(R.id.ishihara_grid_view)).getChildAt(0).findViewById(R.id.inner_button).performLongClick();
		// A long click on the first grid item switches the picker into delete mode.
		assertTrue(plates.isInDeleteMode());
		confirmDelete(plates);
		assertFalse(plates.isInDeleteMode());
		// Only the chosen plate is deleted: ishihara_10.circles survives although its name begins
		// with ishihara_1.
		assertFalse(new File(group, "ishihara_1.circles").exists());
		assertTrue(new File(group, "ishihara_10.circles").exists());
		GroupPickerActivity picker = Robolectric.setupActivity(GroupPickerActivity.class);
		ListView groups = (ListView) picker.findViewById(R.id.list_view);
		// Built-in group 0 and custom group 2 are both held. After confirming, only the custom
		// directory is gone and the two built-in groups remain.
		touch(groups, 0, true);
		touch(groups, 2, true);
		assertTrue(picker.isInDeleteMode());
		confirmDelete(picker);
		assertFalse(group.exists());
		assertEquals(2, groups.getAdapter().getCount());
	}
}
