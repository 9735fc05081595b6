/*
 * Once the animation ends, puts the default image on the fragment's cover and hides and clears the
 * fake cover; start, repeat and cancel do nothing.
 */
package com.quavoto.inhaler;

import android.animation.Animator;
import android.view.View;

class CoverResetListener implements Animator.AnimatorListener {
	final AudioPlayerFragment fragment;
	CoverResetListener(AudioPlayerFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.cover.setImageResource(R.drawable.default_cover);
		fragment.fakeCover.setVisibility(View.INVISIBLE);
		// Dropping the bitmap means the hidden view no longer references the image.
		fragment.fakeCover.setImageBitmap(null);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

}
