/*
 * Shows one lesson picked by intent extras: a title (the lesson_title resource replaces an empty
 * string), an image resource that defaults to the firetruck drawable, and a body found by the
 * resource name "lesson" plus the id and rendered as HTML. Like the learn screen, it may show an
 * interstitial ad on resume, reports start and stop to analytics, and delegates its menu to
 * MainActivity.
 */
package com.zalrator.colorblind.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalrator.colorblind.R;
import com.zalrator.colorblind.utils.AdHelper;
import com.zalrator.colorblind.utils.FontPicker;
import com.google.analytics.tracking.android.EasyTracker;

public class LessonActivity extends ColorblindActivity {
    public static final String LESSON_ID = "LESSON_ID";
    public static final String LESSON_TEXT = "LESSON_TEXT";
    public static final String LESSON_IMAGE = "LESSON_IMAGE";

    int lessonID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lesson);

        // Defaults to lesson 1 when the extra is absent; this number is later turned into a
        // resource name by getLessonText.
        lessonID = getIntent().getIntExtra(LESSON_ID, 1);
        String lessonText = getIntent().getStringExtra(LESSON_TEXT);
        // Only an empty string gets the fallback title; an absent extra stays null and is passed
        // to setText as is.
        if ("".equals(lessonText))
        {
            lessonText = getResources().getString(R.string.lesson_title);
        }
        int image = getIntent().getIntExtra(LESSON_IMAGE, R.drawable.firetruck);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        FontPicker.setFont(this, titleText, FontPicker.SMALL_TITLE);
        titleText.setText(lessonText);

        TextView lessonBody = (TextView) findViewById(R.id.lesson_body);
        FontPicker.setFont(this, lessonBody, FontPicker.BODY);

        // SPANNABLE keeps the HTML spans produced by getLessonText.
        lessonBody.setText(getLessonText(), TextView.BufferType.SPANNABLE);

        ImageView imageView = (ImageView) findViewById(R.id.inner_image);
        imageView.setImageResource(image);
    }

    @Override
    protected void onResume() { // Called every time we're placed in the foreground. Always.
        super.onResume();

        if (AdHelper.isTimeForIntersitial(this))
        {
            AdHelper.showIntersitialAd(this, new AdHelper.JustShowAdListener(this));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    private Spanned getLessonText() {
        // Looks up the string by name at runtime, so lessonID 3 gives the resource named lesson3.
        // getIdentifier returns 0 when no such resource exists, which leaves the body empty.
        int resID = getResources().getIdentifier("lesson" + lessonID, "string", getPackageName());

        String text = "";
        if (resID != 0) {
            text = getString(resID);
        }

        return Html.fromHtml(text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MainActivity.setupOptionsMenu(this, menu, false, false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = MainActivity.handleOptionsItemSelected(this, item);

        if (! handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
