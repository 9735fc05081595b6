/*
 * Image-loading callback for the AudioPlaybackService notification. When the cover bitmap arrives,
 * it is set on R.id.cover in both the compact and expanded notification views. startForeground is
 * then called with AppConfig.requestCodeFifth and service.notification to post the notification
 * with the new image. Start, failure and cancel events do nothing.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

class NotificationCoverListener implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {

	final AudioPlaybackService service;

	NotificationCoverListener(AudioPlaybackService service) {
		this.service = service;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		helper.WriteDebug("setting bitmap");
		service.compactNotificationView.setImageViewBitmap(R.id.cover,
				loadedImage);
		service.expandedNotificationView.setImageViewBitmap(R.id.cover,
				loadedImage);
		service.startForeground(AppConfig.requestCodeFifth,
				service.notification);

	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			com.nostra13.universalimageloader.core.assist.FailReason failReason) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
};
