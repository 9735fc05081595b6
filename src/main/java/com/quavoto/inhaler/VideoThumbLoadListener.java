package com.quavoto.inhaler;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;

import com.quavoto.views.VideoView;
import com.perm.kate.api.Video;

class VideoThumbLoadListener  implements com.a.a.b.a.f {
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
	public void a(String imageUri, View view) {}

	@Override
	public void a(String imageUri, View view, Bitmap b) {

		if (holder.lastPosition==position){
			videoView.videoImage.setImageBitmap(b);
			videoView.videoImage.setTag(video.g);
			long duration=AppConfig.pageSize;
			ObjectAnimator animation=ObjectAnimator.ofFloat(videoView.videoImage, View.ALPHA, 0f, 1f);
			animation.setDuration(duration);
			animation.start();
		}
	}

	@Override
	public void a(String imageUri, View view, com.a.a.b.a.c reason) {}

	@Override
	public void b(String arg0, View arg1) {}
}
