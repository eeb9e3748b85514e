/*
 * Supplies a list view with one row per lesson, built from three parallel lists filled in the
 * constructor: a key, a display title and a drawable id, all read by the same position. The
 * constructor decodes each lesson image up front into a bitmap cache keyed by position. getView
 * reuses or inflates a row, sets its title and cached image, and tags the row's button with its
 * position. Clicking that button reads the tag and starts the lesson screen with the image id,
 * title and a one-based lesson number.
 */
package com.zalrator.colorblind.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrator.colorblind.R;
import com.zalrator.colorblind.activities.LessonActivity;
import com.zalrator.colorblind.utils.FontPicker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LearnAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * The three lists must stay equal in length and order: getCount counts only this list, while
	 * rows and clicks index titles and images by the same position.
	 */
	ArrayList<String> lessons = new ArrayList<String>();
	
	ArrayList<String> lessonTitles = new ArrayList<String>();
	ArrayList<Integer> lessonImages = new ArrayList<Integer>();
	SparseArray<Bitmap> cache = new SparseArray<Bitmap>();
	
	/**
	 * Held weakly so the adapter does not keep the activity alive; getView and onClick skip their
	 * work once it has been collected.
	 */
	WeakReference<Activity> weakContext;
		
	public LearnAdapter(Activity context) {
		weakContext = new WeakReference<Activity>(context);
		lessons.add("lesson_1");
		lessonTitles.add("What is Colorblindness?");
		lessonImages.add(R.drawable.lesson_1);
		
		lessons.add("lesson_2");
		lessonTitles.add("Is that really what they see?");
		lessonImages.add(R.drawable.lesson_2);
		
		lessons.add("lesson_3");
		lessonTitles.add("Statistics of Colorblindness");
		lessonImages.add(R.drawable.lesson_3);
		
		lessons.add("lesson_4");
		lessonTitles.add("Tetrachromacy (4 cones)");
		lessonImages.add(R.drawable.lesson_4);
		
		lessons.add("lesson_5");
		lessonTitles.add("Benefits of Colorblindness");
		lessonImages.add(R.drawable.lesson_5);
		
		lessons.add("lesson_6");
		lessonTitles.add("Curing Colorblindness");
		lessonImages.add(R.drawable.lesson_6);
		
		lessons.add("lesson_7");
		lessonTitles.add("Designing for the Colorblind");
		lessonImages.add(R.drawable.lesson_7);
		
		lessons.add("lesson_8");
		lessonTitles.add("What is Protanopia?");
		lessonImages.add(R.drawable.lesson_8);
		
		lessons.add("lesson_9");
		lessonTitles.add("What is Deuteranopia?");
		lessonImages.add(R.drawable.lesson_9);
		
		lessons.add("lesson_10");
		lessonTitles.add("What is Tritanopia?");
		lessonImages.add(R.drawable.lesson_10);
		
		lessons.add("lesson_11");
		lessonTitles.add("What is Achromatopsia?");
		lessonImages.add(R.drawable.lesson_11);
		
		// Fills the cache for all eleven positions here, so the decode in getView only runs if an
		// entry is missing.
		for (int i = 0; i < getCount(); i++) {
			
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), lessonImages.get(i));
			cache.put(i, bitmap);
		}
		
	}
	

	private String getLessonName(int position) {
		return lessonTitles.get(position);
	}

	@Override
	public int getCount() {
		return lessons.size();
	}

	@Override
	public Object getItem(int position) {
		return lessons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions work as stable ids because the lists are only filled in the constructor, which
		// is what hasStableIds reports.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrameLayout root = null;
		Activity context = weakContext.get();
		// If the activity is gone, root stays null and the list receives null for this row.
		if (context != null){
			
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = (FrameLayout) inflater.inflate(R.layout.learn_group, null );
			} else {
				root = (FrameLayout) convertView;
			}
			
			TextView title = (TextView) root.findViewById(R.id.title_text);
			FontPicker.setFont(context, title, FontPicker.SMALL_TITLE);
			title.setText(getLessonName(position));
			
			ImageView image = (ImageView) root.findViewById(R.id.inner_image);
			
			// Out-of-range positions clear the image instead of indexing past the list.
			if (position < lessonImages.size()) {
				Bitmap bitmap = cache.get(position, null);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), lessonImages.get(position));
					cache.put(position, bitmap);
				}
				if (bitmap != null) {
					image.setImageBitmap(bitmap);
				}
			} else {
				image.setImageBitmap(null);
			}
			
			View button = root.findViewById(R.id.inner_button);
			button.setOnClickListener(this);
			// One listener serves every row, so the position travels in the tag; it is rewritten
			// on each bind because recycled rows change position.
			button.setTag(position);
		}
		
		return root;
	}


	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void onClick(View v) {
		Context context = weakContext.get();
		if (context != null) {
			Intent intent = new Intent(context, LessonActivity.class);
			int pos = (Integer) v.getTag();
			// Falls back to 0 and an empty title when the tag is past the end of the lists.
			intent.putExtra("LESSON_IMAGE", pos < lessonImages.size() ? lessonImages.get(pos) : 0);
			intent.putExtra("LESSON_TEXT", pos < lessonTitles.size() ? lessonTitles.get(pos) : "");
			// Lesson numbers are one-based, so position 0 sends 1, matching the key "lesson_1".
			intent.putExtra("LESSON_ID", pos + 1);
			context.startActivity(intent);
		}
	}
	
}
