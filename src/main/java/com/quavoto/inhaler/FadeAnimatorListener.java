/*
 * Animator callback that finishes a cover fade. On end it puts the new bitmap into the target view
 * unless keepImage is set, then hides fakeCover and empties it.
 */
package com.quavoto.inhaler;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

class FadeAnimatorListener implements Animator.AnimatorListener {
	final AudioPlayerFragment fragment;
	final boolean keepImage;
	final ImageView imageView;
	final Bitmap bitmap;
	FadeAnimatorListener(AudioPlayerFragment fragment, boolean keepImage, ImageView imageView, Bitmap bitmap) {
		this.fragment = fragment;
		this.keepImage = keepImage;
		this.imageView = imageView;
		this.bitmap = bitmap;
	}
	@Override
	public void onAnimationCancel(Animator arg0) {
		
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		// With keepImage true, the view keeps whatever it already shows.
		if (!keepImage) {
		    imageView.setImageBitmap(bitmap);
		}
		fragment.fakeCover.setVisibility(View.INVISIBLE);
		// Dropping the bitmap leaves the hidden fakeCover holding no image until the next fade.
		fragment.fakeCover.setImageBitmap(null);
	}
	@Override
	public void onAnimationRepeat(Animator animation) {
	
	}
	@Override
	public void onAnimationStart(Animator animation) {
	
	}
}
