/*
 * Checks that each of the 11 lesson list items carries a bitmap image, and that clicking its
 * button opens a LessonActivity with the same title, the matching image resource and the matching
 * lesson text. It then rebuilds the screen in landscape and counts the items in the horizontal
 * list there.
 */
package com.zalrator.colorblind.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrator.colorblind.R;

@RunWith(RobolectricTestRunner.class)
public class LearnActivityTest {

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void lessons() { // 11 lessons with images; a click opens the lesson's title, image and text
		// Expected image and text resources in list order; index i pairs with adapter position i.
		int[] images = {R.drawable.lesson_1, R.drawable.lesson_2, R.drawable.lesson_3, R.drawable.lesson_4, R.drawable.lesson_5,
				R.drawable.lesson_6, R.drawable.lesson_7, R.drawable.lesson_8, R.drawable.lesson_9, R.drawable.lesson_10, R.drawable.lesson_11};
		int[] texts = {R.string.lesson1, R.string.lesson2, R.string.lesson3, R.string.lesson4, R.string.lesson5,
				R.string.lesson6, R.string.lesson7, R.string.lesson8, R.string.lesson9, R.string.lesson10, R.string.lesson11};
		LearnActivity learn = Robolectric.buildActivity(LearnActivity.class).setup().get();
		ListView list = (ListView) learn.findViewById(R.id.list_view);
		ListAdapter adapter = list.getAdapter();
		assertEquals(11, adapter.getCount());
		for (int i = 0; i < 11; i++) {
			View item = adapter.getView(i, null, list);
			assertNotNull(((BitmapDrawable) ((ImageView) item.findViewById(R.id.inner_image)).getDrawable()).getBitmap());
			item.findViewById(R.id.inner_button).performClick();
			// The lesson screen is built from the intent the click started, so it receives
			// whatever extras the list passes.
			LessonActivity lesson = Robolectric.buildActivity(LessonActivity.class, shadowOf(learn).getNextStartedActivity()).setup().get();
			assertEquals(text(item, R.id.title_text), text(lesson.getWindow().getDecorView(), R.id.title_text));
			// Compares the resource the drawable was created from, not its pixels.
			assertEquals(images[i], shadowOf(((ImageView) lesson.findViewById(R.id.inner_image)).getDrawable()).getCreatedFromResId());
			assertEquals(learn.getString(texts[i]), text(lesson.getWindow().getDecorView(), R.id.lesson_body));
		}
		// Adds the landscape qualifier, so the next build uses the layout with
		// horizontal_list_view in place of list_view.
		RuntimeEnvironment.setQualifiers("+land");
		learn = Robolectric.buildActivity(LearnActivity.class).setup().get();
		assertEquals(11, ((AdapterView<?>) learn.findViewById(R.id.horizontal_list_view)).getCount());
	}
}
