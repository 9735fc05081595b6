/*
 * Universal Image Loader callback. When a load completes, it wraps the bitmap in a
 * CircularBitmapDrawable and sets it on the image view given at construction, not on the view the
 * loader passes in. Start, failure and cancel events are ignored.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.quavoto.views.CircularBitmapDrawable;

class ImageLoadListener3 implements
		com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
	final MainFragmentActivity mainFragmentActivity;
	final ImageView imageView;

	ImageLoadListener3(MainFragmentActivity la, ImageView iv) {
		this.mainFragmentActivity = la;
		this.imageView = iv;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		try {
			// Any exception from building or setting the drawable is swallowed, and the view keeps
			// its previous image.
			imageView.setImageDrawable(new CircularBitmapDrawable(loadedImage));
		} catch (Exception ex) {
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			com.nostra13.universalimageloader.core.assist.FailReason failReason) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
