/*
 * Second stage of a cover crossfade. When the first animation ends, the image view gets the new
 * bitmap, blurred with StackBlur if keepImage is set. A follow-up animation chosen by usePrimary
 * then starts, with a CrossfadeFinishListener attached.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.ImageView;

class CrossfadeAnimationListener implements Animation.AnimationListener {
	final AudioPlayerFragment fragment;
	/**
	 * When true, the bitmap is shown blurred at Const.BLUR_RADIUS instead of as it is.
	 */
	final boolean keepImage;
	final ImageView imageView;
	final Bitmap bitmap;
	final Animation primaryAnimation;
	/**
	 * True starts primaryAnimation after the swap; false starts secondaryAnimation.
	 */
	final boolean usePrimary;
	final Animation secondaryAnimation;
	CrossfadeAnimationListener(AudioPlayerFragment fragment, boolean keepImage, ImageView imageView, Bitmap bitmap,
			Animation firstAnimation, boolean useFirst, Animation secondAnimation) {
		this.fragment = fragment;
		this.keepImage = keepImage;
		this.imageView = imageView;
		this.bitmap = bitmap;
		this.primaryAnimation = firstAnimation;
		this.usePrimary = useFirst;
		this.secondaryAnimation = secondAnimation;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
	    if (!keepImage) {
	        // The bitmap is swapped only after the first animation ends, so the old image stays
	        // visible while it runs.
	        imageView.setImageBitmap(bitmap);
	        
	    } else {
	        // Blurring needs a context, taken from the fragment's activity.
	        imageView.setImageBitmap(StackBlur.blur(fragment.getActivity(), bitmap, Const.BLUR_RADIUS));
	    }
	    
	    // The finish listener is set before starting, on whichever animation usePrimary selects.
	    Animation next = usePrimary ? primaryAnimation : secondaryAnimation;
	    next.setAnimationListener(new CrossfadeFinishListener(this));
	    
	    imageView.startAnimation(next);
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	
	}
	@Override
	public void onAnimationStart(Animation animation) {
	
	}
}
