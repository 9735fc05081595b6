package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.c;
import com.a.a.b.a.f;

/**
 * Uses the loaded cover image for a blurred background and a circular avatar.
 */
class CoverImageLoadListener implements f {
	final GroupActivity activity;

	CoverImageLoadListener(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(String uri, View view) {
	}

	@Override
	public void a(String uri, View view, Bitmap loadedImage) {

		// A null bitmap leaves both views unchanged.
		if (loadedImage != null) {
			// The image is blurred with radius 6 for the background. The same bitmap is cropped to
			// a circle for the avatar.
			activity.backgroundView.setImageBitmap(StackBlur.blur(activity.context, loadedImage, 6));
			activity.avatarView.setImageBitmap(Utils.toCircle(loadedImage));
		}
	}

	@Override
	public void a(String uri, View view, c failReason) {
	}

	@Override
	public void b(String uri, View view) {
	}
}
