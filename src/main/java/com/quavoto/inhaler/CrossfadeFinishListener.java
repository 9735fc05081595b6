package com.quavoto.inhaler;

import android.view.animation.Animation;

// Set on the fade-in that ends a crossfade; as in VkMusicPlayerFragment.imageViewAnimatedChange, nothing is left to do then.
class CrossfadeFinishListener implements Animation.AnimationListener {
	final CrossfadeAnimationListener owner;
	CrossfadeFinishListener(CrossfadeAnimationListener owner) {
		this.owner = owner;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}
}
