/*
 * Runs three Robolectric checks on how the colour-blindness app names new things: a group folder
 * added from the group picker, two plates added from the plate picker, and the colour name given
 * to a nearly pure red. Each naming test seeds a folder with numbered entries plus decoys through
 * mkdirs. It then clicks the activity's add menu item and inspects the files on disk, the
 * adapter's state or the intent that was started.
 */
package com.zalrator.colorblind.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.zalrator.colorblind.R;
import com.zalrator.colorblind.activities.GroupPickerActivity;
import com.zalrator.colorblind.activities.PlatePickerActivity;
import com.zalrator.colorblind.utils.ColorNamer;
import com.zalrator.colorblind.utils.DirectoryHelper;

@RunWith(RobolectricTestRunner.class)
public class NamingRulesTest {

	/**
	 * Creates dir, then one entry per name inside it: a name with a dot becomes an empty file, any
	 * other name becomes a subfolder. So "notes.txt" is a file and "other" is a folder. Returns
	 * dir so the caller can use it in paths.
	 */
	private static File mkdirs(File dir, String... names) throws Exception {
		dir.mkdirs();
		for (String name : names) {
			if (name.contains(".")) new File(dir, name).createNewFile();
			else new File(dir, name).mkdir();
		}
		return dir;
	}

	// Group naming (GroupPickerActivity add): group_picker_N after the highest N (10 after 9), gaps and other files ignored
	@Test
	public void newGroupTakesNextNumber() throws Exception {
		// Seeds the save directory that GroupPickerActivity scans. Numbers 1 and 9 leave a gap,
		// and the text file and the "other" folder must not count towards the numbering.
		File dir = mkdirs(DirectoryHelper.getSaveDirectory(RuntimeEnvironment.getApplication()), "group_picker_1", "group_picker_9", "notes.txt", "other");
		Activity activity = Robolectric.buildActivity(GroupPickerActivity.class).setup().get();
		// Clicking add should create the next group folder with its details file and start
		// PlatePickerActivity on that folder.
		shadowOf(activity).clickMenuItem(R.id.add_menu_id);
		File group = new File(dir, "group_picker_10");
		assertTrue(new File(group, GroupPickerAdapter.GROUP_DETAILS_FILENAME).exists());
		assertEquals(group.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra(PlatePickerActivity.EXTRAS_DIRECTORY));
	}

	// Plate naming (PlatePickerActivity add, twice at once): ishihara_N.circles after the highest N, other files ignored
	@Test
	public void newPlatesTakeNextNumbers() throws Exception {
		// The highest plate is 4. ishihara_4_res.jpg shares the prefix and number but is not a
		// .circles file, so it must not affect the numbering.
		File dir = mkdirs(new File(RuntimeEnvironment.getApplication().getCacheDir(), "group_picker_2"),
				"ishihara_1.circles", "ishihara_4.circles", "ishihara_4_res.jpg", "notes.txt");
		// The activity learns which folder to use only from this extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatePickerActivity.class).putExtra(PlatePickerActivity.EXTRAS_DIRECTORY, dir.getAbsolutePath());
		Activity activity = Robolectric.buildActivity(PlatePickerActivity.class, intent).setup().get();
		shadowOf(activity).clickMenuItem(R.id.add_menu_id);
		// The second click comes before the first new plate's files are written, yet it must still
		// take 6 rather than repeat 5.
		shadowOf(activity).clickMenuItem(R.id.add_menu_id);
		IshiharaAdapter adapter = (IshiharaAdapter) ((GridView) activity.findViewById(R.id.ishihara_grid_view)).getAdapter();
		assertEquals(Arrays.asList(1, 4, 5, 6), adapter.ids);
		// Plate files are filled in asynchronously. The loop idles the main looper every 50 ms,
		// for at most two minutes, until plate 6 has a file. The asserts below run even if the
		// time runs out.
		for (long end = System.currentTimeMillis() + 120000; adapter.thumbnails.get(6).file == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(new File(dir, "ishihara_5.circles"), adapter.thumbnails.get(5).file);
		assertEquals(new File(dir, "ishihara_6.circles"), adapter.thumbnails.get(6).file);
		// Besides its .circles file, each new plate gets a .colors file.
		assertTrue(new File(dir, "ishihara_6.colors").exists());
	}

	// Colour names (ColorNamer): the nearest hue around the hue circle, so a red just below 360 degrees is red, not magenta
	@Test
	public void colourNameTakesNearestHue() {
		// 0xFFFF0018 is full red with a little blue, a hue of about 354 degrees, which lies 6
		// degrees from red at 0 and 54 from magenta at 300. 0xFFE000FF has a hue of about 293
		// degrees, which is near magenta.
		ColorNamer namer = new ColorNamer(ColorNamer.BASIC_COLORS);
		assertEquals("Red", namer.getNameOfColor(namer.getClosestColor(0xFFFF0018)));
		assertEquals("Magenta", namer.getNameOfColor(namer.getClosestColor(0xFFE000FF)));
	}
}
