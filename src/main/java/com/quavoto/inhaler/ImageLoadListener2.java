/*
 * Image-loading callback that reacts only to a successful load, wrapping the loaded bitmap in a
 * CircularBitmapDrawable for the activity's avatar; started, failed and cancelled loads do
 * nothing, so the avatar keeps its previous image in those cases.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.quavoto.views.CircularBitmapDrawable;

class ImageLoadListener2 implements ImageLoadingListener {
	final MainActivity activity;

	ImageLoadListener2(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		 try{
			   // The bitmap goes to activity.myAvatar, not the passed view; any exception is
			   // dropped.
			   activity.myAvatar.setImageDrawable(new CircularBitmapDrawable(loadedImage));
		   }
		   catch(Exception ex){}
	}

	/**
	 * The failure reason is neither logged nor shown to the user.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}
}
