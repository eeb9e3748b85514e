/*
 * Robolectric tests of the main screen: its four buttons and their targets, the disclaimer and
 * rate-app dialogs shown on launch, the options menu dialogs, and the interstitial ad timing kept
 * in shared preferences. launch rebuilds MainActivity as often as asked and returns how many
 * dialogs those launches showed. Each assertion therefore counts dialogs per batch of launches,
 * which measures the disclaimer and rate state carried between launches within one test.
 */
package com.zalrator.colorblind.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrator.colorblind.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The activity most recently built by launch; menu is set only by optionsMenu, which select
	 * relies on.
	 */
	private MainActivity main;
	private Menu menu;

	private int launch(int times) {
		// Counts dialogs by the growth of the shown-dialogs list, since dialogs from earlier
		// launches stay in it.
		int shown = ShadowDialog.getShownDialogs().size();
		for (int i = 0; i < times; i++) main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return ShadowDialog.getShownDialogs().size() - shown;
	}

	private AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void click(int button) {
		latest().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Ticks the do-not-show box before accepting, so the disclaimer stops appearing on later
	 * launches.
	 */
	private void noDisclaimer() {
		((CheckBox) latest().findViewById(R.id.disclaimer_no_show)).setChecked(true);
		click(AlertDialog.BUTTON_POSITIVE);
	}

	private void select(int id) {
		assertTrue(menu.findItem(id).isVisible());
		// Goes through onMenuItemSelected as a real selection would; pending fragment transactions
		// are run so dialogs shown through fragments exist before the next lookup.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		main.getSupportFragmentManager().executePendingTransactions();
	}

	private String started() {
		return String.valueOf(shadowOf(main).getNextStartedActivity().getData());
	}

	@Test
	public void mainMenu() { // Buttons, disclaimer until ticked, rate once
		assertEquals(1, launch(1));
		int[] buttons = {R.id.vision_button, R.id.test_button, R.id.learn_button, R.id.improve_button};
		Class<?>[] targets = {VisionActivity.class, GroupPickerActivity.class, LearnActivity.class, VisionActivity.class};
		for (int i = 0; i < 4; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(targets[i].getName(), intent.getComponent().getClassName());
			// Only the fourth button opens VisionActivity with EXTRAS_IMPROVE_TYPE set; the first
			// opens the same activity without it.
			assertEquals(i == 3, intent.getBooleanExtra("EXTRAS_IMPROVE_TYPE", false));
		}
		// Accepting without ticking the box leaves the disclaimer on, so the next launch shows it
		// again.
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, launch(1));
		noDisclaimer();
		// With the disclaimer off, the next launch shows the rate dialog instead; declining means
		// none of the following three launches shows a dialog.
		assertEquals(1, launch(1));
		assertEquals(main.getString(R.string.rate_title), shadowOf(latest()).getTitle());
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, launch(3));
	}

	@Test
	public void rateLaterAndRate() { // rule: "Later" asks again after 3 more launches, "Rate" opens the store once
		launch(1);
		noDisclaimer();
		// After the disclaimer is ticked, two launches bring up the rate dialog once. Later
		// postpones it, so two launches show nothing and the third shows it again.
		assertEquals(1, launch(2));
		click(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(0, launch(2));
		assertEquals(1, launch(1));
		// Accepting opens the store page and ends the prompts.
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.zalrator.colorblind_ads", started());
		assertEquals(0, launch(1));
	}

	@Test
	public void optionsMenu() { // About (disclaimer, unlock, other apps), Attributions, Unlock
		launch(1);
		menu = new RoboMenu(main);
		// Builds the menu as the framework would; the add item stays hidden on this screen.
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertFalse(menu.findItem(R.id.add_menu_id).isVisible());
		select(R.id.about_menu_id);
		AlertDialog about = latest();
		assertEquals(main.getString(R.string.about_text), ((TextView) about.findViewById(R.id.about_text)).getText().toString());
		ListView apps = (ListView) about.findViewById(R.id.list_view);
		assertEquals(6, apps.getAdapter().getCount());
		// Item 1 of the six-entry list opens that app's store page.
		apps.performItemClick(apps.getAdapter().getView(1, null, apps), 1, 1);
		assertEquals("market://details?id=com.zalrator.slap", started());
		about.findViewById(R.id.button_disclaimer).performClick();
		assertTrue(latest().findViewById(R.id.disclaimer_no_show).isShown());
		// The unlock button asks first; accepting opens the paid-version address.
		about.findViewById(R.id.button_unlock).performClick();
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.paid_version_url), started());

		select(R.id.attibution_id);
		assertEquals(main.getString(R.string.thanks_text), ((TextView) latest().findViewById(R.id.image_credits)).getText().toString());
		select(R.id.unlock_menu_id);
		assertEquals(main.getString(R.string.unlock_title), shadowOf(latest()).getTitle());
	}

	@Test
	public void ads() { // An interstitial 30 s after start, then not again for 5 min
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(controller.get());
		assertEquals(0, prefs.getLong("LAST_AD_TIME", 0));
		long now = System.currentTimeMillis();
		// A start time 31 s ago passes the 30 s wait, so resuming shows an ad and stamps
		// LAST_AD_TIME with the current time.
		prefs.edit().putLong("APP_START_TIME", now - 31000).commit();
		controller.pause().resume();
		assertTrue(prefs.getLong("LAST_AD_TIME", 0) >= now);
		// 299 000 ms is under five minutes, so resuming leaves the stamp as set; 301 000 ms is
		// over, so it is stamped again.
		prefs.edit().putLong("LAST_AD_TIME", now - 299000).commit();
		controller.pause().resume();
		assertEquals(now - 299000, prefs.getLong("LAST_AD_TIME", 0));
		prefs.edit().putLong("LAST_AD_TIME", now - 301000).commit();
		controller.pause().resume();
		assertTrue(prefs.getLong("LAST_AD_TIME", 0) >= now);
	}
}
