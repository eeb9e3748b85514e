/*
 * Builds a list adapter over saved test results. The constructor scans baseDir for .score files,
 * deserializes each one as an IshiharaScorecard, and counts the predicted colorblindness types to
 * choose the most frequent type overall. For each row, getView loads two JPEGs that share the
 * score file's base path and shows the scorecard's pretty type name. addViewToParent moves an
 * IshiharaView into a FrameLayout, detaching it from its old parent first.
 */
package com.zalrator.colorblind.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrator.colorblind.R;
import com.zalrator.colorblind.circles.IshiharaScorecard;
import com.zalrator.colorblind.utils.FontPicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ResultsAdapter extends BaseAdapter {
	Activity context;
	ArrayList<ResultsGroup> results;
	int totalType = 0;
	boolean isAsset;

	public static class ResultsGroup {
		String basePath;
		String assetPath;
		IshiharaScorecard score;
		boolean isAsset;
	}

	public ResultsAdapter(Activity context, String assetDir, String baseDir, boolean isAsset) {
		this.context = context;
		this.isAsset = isAsset;

		File[] files;
		files = IshiharaAdapter.listTestFiles(new File(baseDir), ".score");

		results = new ArrayList<ResultsGroup>();
		HashMap<Integer,Integer> fullScorecard = new HashMap<Integer, Integer>();

		for(int i = 0; i < files.length; i ++) {
			// Stripping the extension gives a base path shared with the row images; e.g. baseDir
			// /t and file /t/a.score give basePath /t/a, lastname /a and assetPath assetDir + /a.
			final String basePath = files[i].getAbsolutePath().replace(".score", "");
			final String lastname = basePath.replace(baseDir, "");
			final String assetPath = assetDir + lastname;

			Object o = null;
			FileInputStream fis = null;
			// Any read or deserialization failure is swallowed, leaving o null; the stream is
			// closed in a separate step so that a failed read still releases it.
			try {
				fis = new FileInputStream (basePath + ".score");
				ObjectInputStream reader = new ObjectInputStream (fis);
				o = reader.readObject();
			} catch (Exception e) {
			}
			try {
				if (fis != null) fis.close();
			} catch (IOException e) {
			}
			IshiharaScorecard score = null;
			if (o != null && o instanceof IshiharaScorecard) {
				score = (IshiharaScorecard) o;
			}

			// Files with no readable scorecard are tallied under type -1, so they can win the
			// overall vote.
			final int predictedType;
			if (score != null) {
				predictedType =	score.predictColorblindness();
			} else {
				predictedType = -1;
			}

			final int count;
			if (fullScorecard.containsKey(predictedType)) {
				count = fullScorecard.get(predictedType);
			} else {
				count = 0;
			}
			fullScorecard.put(predictedType, count+1);

			final ResultsGroup resultsGroup = new ResultsGroup();
			resultsGroup.assetPath = assetPath;
			resultsGroup.basePath = basePath;
			resultsGroup.score = score;

			results.add(resultsGroup);
		}

		// Keeps the type with the highest count; e.g. predictions 1, 1, 2 give {1:2, 2:1} and
		// totalType 1. Ties go to whichever key the HashMap yields first, and with no files
		// totalType stays 0.
		int best = 0;
		for(Map.Entry<Integer,Integer> score : fullScorecard.entrySet()) {
			if (score.getValue() > best) {
				best = score.getValue();
				totalType = score.getKey();
			}
		}
	}

	public int getOverallColorblindnessType() {
		return totalType;
	}

	public int getCount() {
		return results.size();
	}

	public Object getItem(int position) {
		return results.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A view already attached elsewhere is removed first, because Android refuses to add a view
	 * that still has a parent.
	 */
	public void addViewToParent(IshiharaView view, FrameLayout parent) {
		if (view != null) {
			removeSelf(view);
			parent.addView(view);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ResultsGroup resultsGroup = results.get(position);

		View root = convertView;
		// Fonts and sizes are applied only on fresh inflation; recycled rows keep the ones they
		// already have.
		if(root == null) { // if it's not recycled, initialize some attributes
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			root = inflater.inflate(R.layout.result_item, null);

			fixText(root, R.id.correct_answer_title, FontPicker.SUB_TITLE, 20);
			fixText(root, R.id.you_saw_title, FontPicker.SUB_TITLE, 20);
			fixText(root, R.id.your_score_was, FontPicker.SUB_TITLE, 20);
			fixText(root, R.id.answer_text, FontPicker.SUB_TITLE, 20);
		}

		ImageView correctRoot = (ImageView) root.findViewById(R.id.correct_answer_panel);
		// Images are decoded again on every bind; a missing file decodes to null and blanks the
		// panel.
		Bitmap correctBitmap = BitmapFactory.decodeFile( resultsGroup.basePath + "_res.jpg");
		correctRoot.setImageBitmap(correctBitmap);

		ImageView youSawRoot = (ImageView) root.findViewById(R.id.you_saw_panel);
		Bitmap youSawBitmap = BitmapFactory.decodeFile( resultsGroup.basePath + "_res_you_saw.jpg");
		youSawRoot.setImageBitmap(youSawBitmap);
		

		TextView tv = (TextView) root.findViewById(R.id.answer_text);
		if (tv != null && resultsGroup.score != null) {
			int type = resultsGroup.score.predictColorblindness();
			String prettyName = IshiharaScorecard.getPrettyName(type);
			tv.setText(prettyName);
		} else if (tv != null) {
			tv.setText(null);
		}


		return root;
	}

	private void fixText(View root, int id, int fontType, int size) {
		TextView tv = (TextView)root.findViewById(id);
		if(tv != null) {
			FontPicker.setFont(context, tv, fontType);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}

	/**
	 * Treats any current parent as a FrameLayout, since the parent is cast before removal.
	 */
	private void removeSelf(View self) {
		if(self != null) {
			ViewParent parentView = self.getParent();
			if(parentView != null) {
				FrameLayout parent = (FrameLayout) parentView;
				if(parent != null) {
					parent.removeView(self);
				}
			}
		}
	}
}
