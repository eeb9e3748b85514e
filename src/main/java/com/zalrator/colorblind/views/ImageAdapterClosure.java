/*
 * Filename filter that accepts only names beginning with colorblind_img_, whatever the extension;
 * ImageAdapter uses it to pick user photos.
 */
package com.zalrator.colorblind.views;

import java.io.File;
import java.io.FilenameFilter;

class ImageAdapterClosure implements FilenameFilter {
	
	final ImageAdapter adapter;

	ImageAdapterClosure(ImageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean accept(File dir, String filename) {
		if (filename.startsWith("colorblind_img_")) {
			return true;
		}
		return false;
	}
	
}
