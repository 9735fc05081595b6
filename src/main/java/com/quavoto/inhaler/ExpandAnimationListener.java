/*
 * Keeps the activity's mWriteButtonAnimating flag in step with an animation and removes
 * mWriteButton from view when that animation ends.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides mWriteButton once the animation finishes. mWriteButtonAnimating stays true while the animation
 * runs.
 */
class ExpandAnimationListener implements Animation.AnimationListener {
	private final GroupActivity activity;

	ExpandAnimationListener(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// View.GONE, unlike INVISIBLE, also frees the space the button took in the layout.
		activity.mWriteButton.setVisibility(View.GONE);
		activity.mWriteButtonAnimating = false;
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		activity.mWriteButtonAnimating = true;
	}
}
