/*
 * Listener for the show animation of newPostButton. At the start the button becomes VISIBLE so the
 * animation can be seen, and pendingFlagU stays true until the animation ends.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.animation.Animation;

class ProgressShowAnimationListener implements Animation.AnimationListener {

	final NewsFragment2 fragment;
	
	ProgressShowAnimationListener(NewsFragment2 parent) {
		fragment = parent;
	}
	
	@Override
	public void onAnimationEnd(Animation arg0) {
        fragment.pendingFlagU = false;
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
        fragment.newPostButton.setVisibility(View.VISIBLE);
        fragment.pendingFlagU = true;
	}
}
