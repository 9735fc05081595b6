package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.quavoto.views.CircularBitmapDrawable;

class GroupImageLoadListener implements com.a.a.b.a.f {
	   final GroupActivity activity;
	   final ImageView imageView;
	    
	   GroupImageLoadListener (GroupActivity activity, ImageView imageView) {
	        this.activity = activity;
	        this.imageView = imageView;
	    }

	@Override
	public void a(String imageUri, View view) {

	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		// Shows the bitmap in a CircularBitmapDrawable, then caches it on the activity. Exceptions
		// are swallowed, so a failed cache call keeps the image shown.
		try {
			imageView.setImageDrawable(
					new CircularBitmapDrawable(loadedImage));
			activity.cacheGroupImage(loadedImage);
		} catch (Exception e) { }		
	}

	@Override
	public void a(String imageUri, View view, com.a.a.b.a.c reason) {

	}

	@Override
	public void b(String imageUri, View view) {

	}

}
