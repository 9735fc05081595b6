package com.quavoto.inhaler;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes mWriteButton visible at animation start, so it appears while it animates in.
 */
class ShowAnimationListener2 implements Animation.AnimationListener {
	private final GroupActivity activity;

	ShowAnimationListener2(GroupActivity activity) {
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
		activity.mWriteButton.setVisibility(View.VISIBLE);
		// mWriteButtonAnimating stays true until onAnimationEnd.
		activity.mWriteButtonAnimating = true;
	}
}
