package com.zalrator.colorblind;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.io.IOException;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;

/**
 * The host's part (named in robolectric.properties, for the tests and the start): where Robolectric
 * acts unlike a phone, these shadows make it act as a phone does.
 */
public class PhoneShadows {

	/** Robolectric's showDialog calls only onCreateDialog(int): run Android's own, which calls onCreateDialog(int, Bundle). */
	@Implements(Activity.class)
	public static class ManagedDialogs extends ShadowActivity {
		@ForType(Activity.class)
		interface Real {
			@Direct
			boolean showDialog(int id, Bundle args);
		}

		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			return reflector(Real.class, realActivity).showDialog(id, args);
		}
	}

	/** Robolectric lists the files inside asset folders, not the folders, as a phone does. */
	@Implements(value = AssetManager.class, minSdk = 34)
	public static class TopLevelAssets extends ShadowArscAssetManager14 {
		@Implementation
		protected static String[] nativeList(long ptr, String path) throws IOException {
			TreeSet<String> names = new TreeSet<String>();
			for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
				// Keeps only the first path segment; the TreeSet drops repeats and sorts. E.g.
				// fonts/a.ttf, fonts/b.ttf and x.txt give fonts and x.txt.
				names.add(name.split("/")[0]);
			}
			return names.toArray(new String[0]);
		}
	}
}
