package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.quavoto.views.CircularBitmapDrawable;

class ImageLoadListener3 implements
		com.a.a.b.a.f {
	final MainFragmentActivity mainFragmentActivity;
	final ImageView imageView;

	ImageLoadListener3(MainFragmentActivity la, ImageView iv) {
		this.mainFragmentActivity = la;
		this.imageView = iv;
	}

	@Override
	public void a(String imageUri, View view) {

	}

	@Override
	public void a(String imageUri, View view,
			Bitmap loadedImage) {
		try {
			imageView.setImageDrawable(new CircularBitmapDrawable(loadedImage));
		} catch (Exception ex) {
		}
	}

	@Override
	public void a(String imageUri, View view,
			com.a.a.b.a.c failReason) {
	}

	@Override
	public void b(String imageUri, View view) {

	}
}
