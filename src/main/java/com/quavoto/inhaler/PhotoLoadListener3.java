/*
 * Applies a finished photo download to a recycled image view, but only if the holder still shows
 * the post position the load was started for. On success it sets the bitmap and records the URL in
 * the view's PhotoTag, so AttachmentBinder skips reloading that image. It then fades the view in.
 * On failure it clears the label so the next bind loads the image again.
 */
package com.quavoto.inhaler;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;

import com.quavoto.views.ResizableImageView;

class PhotoLoadListener3 implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
	final AttachmentBinder owner;
	final NewsViewHolder holder;
	final int position;
	final PhotoTag tag;
	final ResizableImageView imageView;
	final String url;

	PhotoLoadListener3(AttachmentBinder voz,
					   final NewsViewHolder viewholder,
					   final int pp,
					   final PhotoTag ptag,
					   final ResizableImageView issf,
					   final String cur_url
	) {
		owner=voz;
		holder=viewholder;
		position=pp;
		tag=ptag;
		imageView=issf;
		url=cur_url;
	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap b) {
		if (holder.lastPosition==position){
			imageView.setImageBitmap(b);
			tag.label=url;
			// The fade length reuses AppConfig.pageSize as milliseconds.
			long duration=AppConfig.pageSize;
			ObjectAnimator animation=ObjectAnimator.ofFloat(imageView, View.ALPHA, 0f, 1f);
			animation.setDuration(duration);
			animation.start();
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
		if (holder.lastPosition==position) {
			tag.label = null;
		}
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {}
}
