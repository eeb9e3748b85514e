/*
 * Backs a list of promoted apps identified by package name: the constructor fills name and image
 * lookups from resources and fixes the display order, getView binds the name and drawable for each
 * package, and onItemClick logs an analytics event before handing the package to AppRater to open
 * it. The adapter must be created from a ColorblindActivity, since it reads the tracker from it.
 */
package com.zalrator.colorblind.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrator.colorblind.R;
import com.zalrator.colorblind.activities.ColorblindActivity;
import com.zalrator.colorblind.utils.AppRater;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own item click listener; the clicked position is looked up in this adapter's list,
 * so it only makes sense on the list this adapter feeds.
 */
public class GivewayAppsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
  // The packages of the applications
  public static final String APP_PALETTE_PAINTER = "com.zalrator.palettepainter";
  public static final String APP_COLORBLIND_VISION = "com.zalrator.colorblind_ads";
  public static final String APP_FUNNY_VOICE = "com.zalrator.audiovocoder";
  public static final String APP_SCARY_VOICE = "com.zalrator.scaryvocoder";
  public static final String APP_GOOFY_GLASS = "com.zalrator.goofyglass";
  public static final String APP_SLAP = "com.zalrator.slap";

	// The list of apps
	List<String> appList = new ArrayList<String>();

	// The Google Analytics tracker
	Tracker gaTracker;

	// Maps app to name
	HashMap<String, String> nameLookup = new HashMap<String, String>();
	
	// Maps app to image
	HashMap<String, Integer> imageLookup = new HashMap<String, Integer>();
  LayoutInflater inflater;

	public GivewayAppsAdapter(final Activity activity) {
		super();
		inflater = activity.getLayoutInflater();
		
		// The cast throws ClassCastException for any other activity type; a null tracker is
		// tolerated later in onItemClick.
		gaTracker = ((ColorblindActivity)activity).getTracker();

		nameLookup.put(APP_PALETTE_PAINTER, activity.getString(R.string.palette_painter));
		nameLookup.put(APP_FUNNY_VOICE, activity.getString(R.string.funny_voice_changer));
		nameLookup.put(APP_SCARY_VOICE, activity.getString(R.string.scary_voice_changer));
		nameLookup.put(APP_COLORBLIND_VISION, activity.getString(R.string.colorblind_vision));
		nameLookup.put(APP_GOOFY_GLASS, activity.getString(R.string.goofy_glass));
		nameLookup.put(APP_SLAP, activity.getString(R.string.slap_the_mosquito));

		imageLookup.put(APP_PALETTE_PAINTER, R.drawable.ad_palette_painter);
		imageLookup.put(APP_FUNNY_VOICE, R.drawable.ad_funny_voice);
		imageLookup.put(APP_SCARY_VOICE, R.drawable.ad_scary_voice);
		imageLookup.put(APP_COLORBLIND_VISION, R.drawable.ad_colorblind);
		imageLookup.put(APP_GOOFY_GLASS, R.drawable.ad_goofy_glass);
		imageLookup.put(APP_SLAP, R.drawable.ad_slap);
		
		// This list alone sets which apps appear and their row order; the lookup maps hold an
		// entry for each of the six package constants.
		appList.add(APP_GOOFY_GLASS);
		appList.add(APP_SLAP);
		appList.add(APP_PALETTE_PAINTER);
		appList.add(APP_FUNNY_VOICE);
		appList.add(APP_SCARY_VOICE);
		appList.add(APP_COLORBLIND_VISION);
	}
	
	private String getAppName(final String appPackage)	{
		return nameLookup.get(appPackage);
	}
	
	private int getAppImage(final String appPackage) {
		// Unboxing the lookup result throws NullPointerException for a package missing from
		// imageLookup.
		return imageLookup.get(appPackage);
	}

  @Override
  public int getCount() {
    return appList.size();
  }

  @Override
  public Object getItem(final int position) {
    return appList.get(position);
  }

  @Override
  public long getItemId(final int position) {
    return position;
  }

  @Override
  public View getView(final int position, View view, final ViewGroup parent) {
    if (view == null) {
      // Inflated against the parent without attaching so the list's layout params apply; a
      // recycled row is rebound in full below.
      view = inflater.inflate(R.layout.more_info_ad_item, parent, false);
    }

    final String app = (String) getItem(position);
    final String name = getAppName(app);

    final ImageView img = (ImageView) view.findViewById(R.id.id_ad_image);
    // The name doubles as the image's content description for accessibility.
    img.setContentDescription(name);
    img.setImageResource(getAppImage(app));

    final TextView tv = (TextView) view.findViewById(R.id.id_ad_text);
    tv.setText(name);

    return view;
  }
  
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, 
			final int position, long id)	{
		final String appPackage = (String) getItem(position);

		if (gaTracker != null)	{
			// The package name is the event label, sent with a value of zero.
			gaTracker.sendEvent("ads", "more_apps_ad_clicked", appPackage, 0L);
		}
		
		AppRater.goToApp(view.getContext(), appPackage);
	}

	/**
	 * Opens the URL in whatever app handles ACTION_VIEW, started from the view's own context.
	 */
	public void link(final View view, final String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		view.getContext().startActivity(browserIntent);
	}
}
