package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.c;
import com.a.a.b.a.f;
import com.quavoto.views.CircularBitmapDrawable;

/**
 * Image load callbacks. Only the overload that receives a Bitmap acts; the others do nothing.
 */
class ImageLoadListener2 implements f {
	final MainActivity activity;

	ImageLoadListener2(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(String imageUri, View view) {
		
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		 try{
			   // The bitmap goes to activity.avatarView, not the passed view; any exception is
			   // dropped.
			   activity.avatarView.setImageDrawable(new CircularBitmapDrawable(loadedImage));
		   }
		   catch(Exception ex){}
	}

	@Override
	public void a(String imageUri, View view, c failReason) {
		
	}

	@Override
	public void b(String imageUri, View view) {
		
	}
}
