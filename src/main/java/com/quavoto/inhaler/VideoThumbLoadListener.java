/*
 * Applies a downloaded video thumbnail to a recycled VideoView only while the holder still shows
 * the post position the load was started for, so a late result cannot land on another post. On
 * success it sets the bitmap, tags the image view with the thumbnail URL and fades it in over
 * AppConfig.pageSize milliseconds. Start, failure and cancel are ignored, leaving the image that
 * AttachmentBinder cleared.
 */
package com.quavoto.inhaler;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;

import com.quavoto.views.VideoView;
import com.perm.kate.api.Video;

class VideoThumbLoadListener  implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
	final AttachmentBinder owner;
	final NewsViewHolder holder;
	final int position;
	final VideoView videoView;
	final Video video;

	VideoThumbLoadListener(AttachmentBinder voz,
						   final NewsViewHolder h,
						   final int pp,
						   final VideoView vwaa,
						   final Video vid
	) {
		owner=voz;
		holder=h;
		position=pp;
		videoView=vwaa;
		video=vid;

	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap b) {

		if (holder.lastPosition==position){
			videoView.image.setImageBitmap(b);
			videoView.image.setTag(video.image);
			long duration=AppConfig.pageSize;
			ObjectAnimator animation=ObjectAnimator.ofFloat(videoView.image, View.ALPHA, 0f, 1f);
			animation.setDuration(duration);
			animation.start();
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {}
}
