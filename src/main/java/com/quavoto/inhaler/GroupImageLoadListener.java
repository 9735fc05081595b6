/*
 * Handles Universal Image Loader callbacks for the group picture. On success it shows the bitmap
 * as a circular drawable in the given ImageView and passes the bitmap to the activity's cache.
 * Start, failure and cancel leave the view unchanged.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.quavoto.views.CircularBitmapDrawable;

class GroupImageLoadListener implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
	   final GroupActivity activity;
	   final ImageView imageView;
	    
	   GroupImageLoadListener (GroupActivity activity, ImageView imageView) {
	        this.activity = activity;
	        this.imageView = imageView;
	    }

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		try {
			// Both steps share one try block, so if building or setting the drawable throws,
			// cacheGroupImage is skipped as well.
			imageView.setImageDrawable(
					new CircularBitmapDrawable(loadedImage));
			activity.cacheGroupImage(loadedImage);
		} catch (Exception e) { }		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
