package com.quavoto.inhaler;

import android.view.animation.Animation;

/**
 * Tracks the animation only through mWriteButtonAnimating. It never changes mWriteButton visibility.
 */
class HideAnimationListener2 implements Animation.AnimationListener {
	private final GroupActivity activity;

	HideAnimationListener2(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		activity.mWriteButtonAnimating = false;
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		// mWriteButtonAnimating stays true until onAnimationEnd.
		activity.mWriteButtonAnimating = true;
	}
}
