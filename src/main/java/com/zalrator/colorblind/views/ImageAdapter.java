/*
 * Feeds a ViewPager with full-screen pictures: user photos from the pictures directory whose names
 * start with colorblind_img_, then optionally a fixed set of bundled drawables, or one placeholder
 * drawable when both are empty. Each page is a RelativeLayout holding two SplitImageViews tagged 2
 * and 3 that show the same picture. The view tagged 2 gets the current color filter, and the view
 * tagged 3 is shown only while split drawing is on. Pages built by instantiateItem are kept by
 * position, so notifyDataSetChanged can re-apply image, filter and split state to every live page;
 * setters take effect on that next refresh.
 */
package com.zalrator.colorblind.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrator.colorblind.R;
import com.zalrator.colorblind.utils.DirectoryHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter {

	private static final boolean DISABLE_INTERNAL_IMAGES = true;
	ColorFilter colorFilter;
    /**
     * Pictures in pager order; after refreshImageResources the first customImages entries are file
     * photos, followed by any bundled drawables.
     */
    ArrayList<InternalImage> internalImages = new ArrayList<ImageAdapter.InternalImage>();
    ColorFilter secondaryColorFilter = null;
    private int galleryBackground;
	private boolean isBackgroundEnabled = false;
	private boolean drawSplit = true;
	private WeakReference<Activity> weakContext;
	/**
	 * Count of file photos at the front of internalImages; only positions below it can be deleted.
	 */
	int customImages = 0;
	int currentIndex = 0;
	private boolean loadInternalImages;

	/**
	 * Runs once at the end of the next refreshImageResources and is then cleared.
	 */
	Runnable delayedRunnable = null;
    
    /**
     * Live pages keyed by pager position; filled in instantiateItem and emptied in destroyItem.
     */
    SparseArray<View> views = new SparseArray<View>();

	public ImageAdapter(Activity c, boolean loadInternalImages) {
		// Held weakly, so get() returns null once the activity has been collected.
		weakContext = new WeakReference<Activity>(c);
		this.loadInternalImages = loadInternalImages;
		refreshImageResources(c);
	}

	@Override
	public void notifyDataSetChanged() {
		// Refresh views

		for (int i = 0; i < views.size(); i++) {
			int key = views.keyAt(i);
			View view = views.get(key);

			// These tags are the ones given to the two image views in instantiateItem.
			SplitImageView img2 = (SplitImageView)view.findViewWithTag(2);
			SplitImageView img3 = (SplitImageView)view.findViewWithTag(3);
			refreshViews(key, img2, img3);
		}
		super.notifyDataSetChanged();
	}

	public void setCurrentIndex(int currentIndex) {
    	this.currentIndex = currentIndex;
    }

	/**
	 * Rebuilds the list from scratch: file photos are loaded first so they take the low positions,
	 * then bundled drawables are appended if enabled.
	 */
	public void refreshImageResources(Context c) {
        internalImages.clear();

        customImages = loadPhotos(c);

        if (loadInternalImages) {
	        internalImages.add(new InternalResourceImage(weakContext.get(), ImageAdapter.this, R.drawable.jellybeans));
	        internalImages.add(new InternalResourceImage(weakContext.get(), ImageAdapter.this, R.drawable.veggies2));
	        internalImages.add(new InternalResourceImage(weakContext.get(), ImageAdapter.this, R.drawable.butterfly2));
	        internalImages.add(new InternalResourceImage(weakContext.get(), ImageAdapter.this, R.drawable.color_wheel));
	        internalImages.add(new InternalResourceImage(weakContext.get(), ImageAdapter.this, R.drawable.traffic_light));
	        internalImages.add(new InternalResourceImage(weakContext.get(), ImageAdapter.this, R.drawable.butterfly));
	        internalImages.add(new InternalResourceImage(weakContext.get(), ImageAdapter.this, R.drawable.clown));
	        internalImages.add(new InternalResourceImage(weakContext.get(), ImageAdapter.this, R.drawable.crayons));
	        internalImages.add(new InternalResourceImage(weakContext.get(), ImageAdapter.this, R.drawable.fall_leaves));
	        internalImages.add(new InternalResourceImage(weakContext.get(), ImageAdapter.this, R.drawable.firetruck));
	        internalImages.add(new InternalResourceImage(weakContext.get(), ImageAdapter.this, R.drawable.flowers));
	        internalImages.add(new InternalResourceImage(weakContext.get(), ImageAdapter.this, R.drawable.bluebird));
	        internalImages.add(new InternalResourceImage(weakContext.get(), ImageAdapter.this, R.drawable.quirkle));
	        internalImages.add(new InternalResourceImage(weakContext.get(), ImageAdapter.this, R.drawable.rainbow));
	        internalImages.add(new InternalResourceImage(weakContext.get(), ImageAdapter.this, R.drawable.sunset));
        }

        // Keeps getCount at least 1; with no photos and bundled images off, position 0 is the
        // placeholder, and since customImages is 0 it cannot be deleted.
        if (internalImages.isEmpty()) {
        	// No photos!
        	internalImages.add(new InternalResourceImage(weakContext.get(), ImageAdapter.this, R.drawable.no_photo));
        }

		if (delayedRunnable != null) {
			delayedRunnable.run();
			delayedRunnable = null;
		}
	}

	/**
	 * Adds one file image per matching file, in the order listFiles returns them, and returns how
	 * many were added.
	 */
	private int loadPhotos(Context context) {
		File[] photos = DirectoryHelper.getPicturesDirectory(context).listFiles(new ImageAdapterClosure(this));
		for (File photo : photos) {
			internalImages.add(new InternalFileImage(weakContext.get(), ImageAdapter.this, photo.getAbsolutePath()));
		}
		return photos.length;
    }

    public int getNumberCustomImages() {
    	return customImages;
    }

    /**
     * Returns the position of the file image whose stored absolute path equals the argument
     * exactly, or -1 if none matches; bundled drawables are skipped.
     */
    public int getIndexOfFile(String file) {

    	for (InternalImage internalImage : internalImages) {
			if (internalImage instanceof InternalFileImage) {
				InternalFileImage fileImage = (InternalFileImage) internalImage;
				if(fileImage.filepath.equals(file)) {
					return internalImages.indexOf(internalImage);
				}
			}
		}

    	return -1;
    }

    /**
     * Does nothing for position -1 or once the activity is gone. Positions below customImages are
     * file photos and get a confirm dialog; any higher position is a bundled drawable and only
     * gets an explanatory dialog.
     */
    public void onDeletePressed(Context c, final int position,
			final ViewPager gallery) {

		if (position != -1) {

			final Activity context = weakContext.get();
			if (context == null) {
				return;
			}

			if (position < customImages) {
				AlertDialog.Builder builder = new AlertDialog.Builder(c);

				builder.setTitle(R.string.confirm_delete_image_title)
					   .setMessage(R.string.confirm_delete_image)
			           .setCancelable(true)
			           .setNegativeButton(R.string.cancel, null)
			           .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			               @Override
			               public void onClick(DialogInterface dialog, int which) {
			                   InternalImage internalImage = getItem(position);
			                   if (internalImage == null || internalImage instanceof InternalFileImage) {
			                       ((InternalFileImage)internalImage).deleteBitmap();
			                   }
			                   // Rebuilding the list shifts later photos down one position before
			                   // the pager is refreshed.
			                   refreshImageResources(context);
			                   context.runOnUiThread(new Runnable() {
			                       @Override
			                       public void run() {
			                           notifyDataSetChanged();
			                           // Deleting at position 3 then shows position 2; deleting at
			                           // position 0 stays at 0, which now holds the next picture.
			                           int toDisplay = position;
			                           if (toDisplay == 0) {
			                               // Keep as is
			                           } else {
			                               // Go to the previous image...
			                               toDisplay--;
			                           }
			                           
			                           gallery.setCurrentItem(toDisplay, false);
			                       }
			                   });
			                   
			               }
			               
			           })
					   .show();
			} else {
			    AlertDialog.Builder builder = new AlertDialog.Builder(c);
			    builder.setTitle(R.string.cannot_delete_image_title)
			           .setMessage(R.string.cannot_delete_image)
			           .setCancelable(true)
			           .setNeutralButton(R.string.ok, null)
			           .show();
			}
		}
	}

    public void setDrawSplit(boolean drawSplit) {
    	this.drawSplit = drawSplit;
    }
    
    public void setColorFilter(ColorFilter colorFilter) {
    	this.colorFilter = colorFilter;
    }

    public void setSecondaryColorFilter(ColorFilter colorFilter) {
    	this.secondaryColorFilter = null;
    }
    
    /**
     * The background is applied in createNewImageView, so only pages built after this call are
     * affected.
     */
    public void enabledBackground(boolean enabled) {
    	this.isBackgroundEnabled = enabled;
    }

    @Override
	public int getCount() {
        return internalImages.size();
    }

    /**
     * ArrayList.get throws for a position outside 0 to getCount() - 1.
     */
    public InternalImage getItem(int position) {
		return internalImages.get(position);
	}

	public long getItemId(int position) {
        return position;
    }

	/**
	 * Builds a page, fills it through refreshViews, adds it to the pager and records it in views;
	 * returns null without adding anything if the activity is gone.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		RelativeLayout view = null;
		Activity context = weakContext.get();
		if (context != null) {
			view = new RelativeLayout(context);
			view.setBackgroundColor(0xff333333);
			view.setTag(777);

			// img2 is added before img3, so img3 is drawn on top of it inside the RelativeLayout.
			SplitImageView img2 = createNewImageView(context, view, 2);
	        SplitImageView img3 = createNewImageView(context, view, 3);
	        refreshViews(position, img2, img3);

			((ViewPager) container).addView(view);
			views.put(position, view);
		}

		return view;
	}
	
	/**
	 * A position past the end leaves both views with whatever bitmap they already had, but
	 * visibility, filter and split state are still applied.
	 */
	public void refreshViews(int position, SplitImageView img2, SplitImageView img3) {

		InternalImage internalImage = null;
		if (position < internalImages.size()) {

			internalImage = internalImages.get(position);
		}

        // img3 is decoded and shown only with split drawing on; otherwise it is hidden with GONE
        // and no bitmap is loaded into it.
        if (drawSplit && internalImage != null) {
        	internalImage.initializeImage(img3);
        	img3.setVisibility(ImageView.VISIBLE);
        } else {
        	img3.setVisibility(ImageView.GONE);
        }

        if (internalImage != null) {
        	internalImage.initializeImage(img2);
        }
        
        // Only img2 receives the filter; a null filter clears any earlier one.
        img2.setColorFilter(colorFilter);

        // The same split flag goes to both views, with the second argument false for img2 and true
        // for img3.
        img2.drawSplit(drawSplit, false);
        img3.drawSplit(drawSplit, true);
	}

	/**
	 * Dropping the entry from views keeps notifyDataSetChanged from touching a page the pager has
	 * removed.
	 */
	@Override
	public void destroyItem(View collection, int position, Object o) {
		View view = (View)o;
		((ViewPager) collection).removeView(view);
		views.remove(position);
	}

	/**
	 * CENTER shows the bitmap unscaled and centered, cropping it if it is larger than the view.
	 */
	private SplitImageView createNewImageView(Context context, RelativeLayout view, Object tag) {
		SplitImageView newImage = new SplitImageView(context);
        newImage.setScaleType(ImageView.ScaleType.CENTER);
        if (isBackgroundEnabled) {
            newImage.setBackgroundResource(galleryBackground);
        }
        newImage.setTag(tag);
        view.addView(newImage);
		return newImage;
	}

	/**
	 * instantiateItem returns the page view itself, so a page matches its key object by identity.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == ((View)arg1);
	}
    
    /**
     * A picture source that loads itself into a SplitImageView.
     */
    private static interface InternalImage {
    	public void initializeImage(SplitImageView imageView);
    }
    
    /**
     * Bundled drawable; the resource is decoded again on every initializeImage call and skipped
     * once the activity has been collected.
     */
    private static class InternalResourceImage implements InternalImage {

        int resourceId;
        WeakReference<Activity> context;
        
        public InternalResourceImage(Activity context, ImageAdapter imageAdapter, int resourceId) {
            this.resourceId = resourceId;
            this.context = new WeakReference<Activity>(context);
        }

		@Override
        public void initializeImage(SplitImageView imageView) {

			Activity activity = context.get();
			if (activity != null) {
	            Bitmap b = BitmapFactory.decodeResource(activity.getResources(), resourceId);
	            imageView.setImageBitmap(b);
	            imageView.invalidate();
	            imageView.requestLayout();
			}
        }
    }

	/**
	 * Photo on disk identified by its absolute path; the file is decoded again on every
	 * initializeImage call.
	 */
	private static class InternalFileImage implements InternalImage {

        WeakReference<ImageAdapter> imageAdapter;
        String filepath;
        
        public InternalFileImage(Activity context, ImageAdapter imageAdapter, String filepath) {
            this.filepath = filepath;
            this.imageAdapter = new WeakReference<ImageAdapter>(imageAdapter);
        }
        
		/**
		 * Deletes the file, then asks the adapter, if it is still reachable, to refresh its live
		 * pages.
		 */
		public void deleteBitmap(String filepath) {
			new File(filepath).delete();

			ImageAdapter adapter = imageAdapter.get();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		public void deleteBitmap() {
			deleteBitmap(filepath);
		}

		@Override
        public void initializeImage(SplitImageView imageView) {

			// decodeFile returns null for a file it cannot read, and a null bitmap leaves the view
			// empty.
			Bitmap b = BitmapFactory.decodeFile(filepath);
            imageView.setImageBitmap(b);
            imageView.invalidate();
            imageView.requestLayout();
        }
	}

}
