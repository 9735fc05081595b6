/*
 * Applies a loaded cover image to two views of the activity: a blurred copy goes to backgroundView
 * and a rounded copy goes to avatarView. The start, failure and cancel callbacks do nothing, so
 * after a failure the views keep whatever they already showed.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

class CoverImageLoadListener implements ImageLoadingListener {
	final GroupActivity activity;

	CoverImageLoadListener(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String uri, View view) {
	}

	@Override
	public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {

		// A null bitmap leaves both views unchanged.
		if (loadedImage != null) {
			activity.backgroundView.setImageBitmap(StackBlur.blur(activity.context, loadedImage, 6));
			activity.avatarView.setImageBitmap(helper.getRoundedBitmap(loadedImage));
		}
	}

	@Override
	public void onLoadingFailed(String uri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingCancelled(String uri, View view) {
	}
}
