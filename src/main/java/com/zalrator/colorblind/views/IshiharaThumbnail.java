/*
 * Represents one saved test by its file: setFile derives a numeric id from the file name, and
 * loadBitmap decodes a companion image once and caches it until clearCache.
 */
package com.zalrator.colorblind.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zalrator.gwgl.CameraWrapper;

import java.io.File;

public class IshiharaThumbnail {
	File file;
	Bitmap cache;
	IshiharaView ishiharaView;
	boolean loading;
	int id = -1;
	String extension = null;
	
	public IshiharaThumbnail(){
		
	}
	
	public IshiharaThumbnail(String ext){
		extension = ext;
	}
	
	public void clearCache(){
		cache = null;
	}
	
	public void setFile(File f){
		if (f != null){
			if (CameraWrapper.DEBUG) Log.v("IshiharaThumbnail", "setFile: " + f.getAbsolutePath());
			// Strips the known suffixes and prefix, so ishihara_12.circles gives 12; a name that
			// leaves non-digits makes parseInt throw.
			String idStr = f.getName().replace(".circles", "").replace("_res.jpg", "").replace("ishihara_", "");
			id = Integer.parseInt(idStr);
		}
		file = f;
	}
	
	public void setLoading(boolean loading){
		this.loading = loading;
	}
	
	public boolean isLoading(){
		return loading;
	}
	
	public Bitmap loadBitmap(Activity a){
		if (cache != null) return cache;
		
		String path = file != null ? file.getAbsolutePath() : "";
		
		path = path.replace(".circles", "");
		path = path.replace("_res.jpg", "");
		String ext = extension != null ? extension : IshiharaView.RESULTS_REAL;
		
		// For /dir/ishihara_12.circles and no extension, this decodes /dir/ishihara_12_res.jpg.
		cache = BitmapFactory.decodeFile(path + ext);
		return cache;
	}
	
	public IshiharaView getPreview(){
		return ishiharaView;
	}
}
