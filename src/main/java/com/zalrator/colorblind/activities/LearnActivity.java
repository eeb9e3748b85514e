/*
 * Lists learning topics through LearnAdapter, using a horizontal list in landscape and a vertical
 * one otherwise, both fed by the same adapter. Each resume may show an interstitial ad, start and
 * stop are reported to analytics, and the options menu is built and handled by MainActivity's
 * shared static helpers.
 */
package com.zalrator.colorblind.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalrator.colorblind.R;
import com.zalrator.colorblind.utils.AdHelper;
import com.zalrator.colorblind.views.LearnAdapter;
import com.google.analytics.tracking.android.EasyTracker;

public class LearnActivity extends ColorblindActivity {
	
	LearnAdapter learnAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.learn_layout);

        AdapterView<ListAdapter> listView;

        // Both lists come from learn_layout under different ids; the unchecked cast requires the
        // chosen id to name an AdapterView.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            listView = (AdapterView<ListAdapter>) findViewById(R.id.horizontal_list_view);
        } else {
            listView = (AdapterView<ListAdapter>) findViewById(R.id.list_view);
        }

        learnAdapter = new LearnAdapter(this);
        listView.setAdapter(learnAdapter);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MainActivity.setupOptionsMenu(this, menu, false, false);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = MainActivity.handleOptionsItemSelected(this, item);
    	
    	// Items the shared helper does not claim fall through to the base activity.
    	if (! handled) {
    		handled = super.onOptionsItemSelected(item);
    	}
        return handled;
    }
}
