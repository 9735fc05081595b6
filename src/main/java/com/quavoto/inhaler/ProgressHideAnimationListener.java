/*
 * Listener for the hide animation of newPostButton. pendingFlagU is true while the animation runs,
 * and at the end the button is set to GONE and the flag is cleared.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.animation.Animation;

class ProgressHideAnimationListener implements Animation.AnimationListener {

	final NewsFragment2 fragment;
	
	ProgressHideAnimationListener(NewsFragment2 parent) {
		fragment = parent;
	}
	
	@Override
	public void onAnimationEnd(Animation arg0) {
        fragment.newPostButton.setVisibility(View.GONE);
        fragment.pendingFlagU = false;
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		fragment.pendingFlagU = true;
	}
}
