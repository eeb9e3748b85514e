/*
 * Contract for a camera preview: it takes an IWrapper for callbacks, binds a Camera, follows pause
 * and resume, reports FPS, and can insert its secondary views into a RelativeLayout at a given
 * index.
 */
package com.zalrator.gwgl;

import android.hardware.Camera;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalrator.gwgl.utils.FPSHelper;

public interface IWrapperPreview {

	public void setCallbacks(IWrapper callbacks);

	public boolean setPreview(Camera camera);

	public void onPause();
	public void onResume();
	public FPSHelper getFPSHelper();
	public int getNumberSecondaryViews();
	public View getSecondaryView(int viewNum);

	public void addSecondaryViews(RelativeLayout layout, int insertIdx, RelativeLayout.LayoutParams layoutParams);

}
