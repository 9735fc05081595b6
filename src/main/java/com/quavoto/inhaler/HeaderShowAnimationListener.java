/*
 * Listener for the animation that shows the up button. At the start it makes the button VISIBLE
 * and sets upButtonHidden, and it clears the flag when the animation ends.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.animation.Animation;

class HeaderShowAnimationListener implements Animation.AnimationListener {
	final NewsFragment2 fragment;

	HeaderShowAnimationListener(NewsFragment2 parent) {
		fragment = parent;
	}

	@Override
	public void onAnimationStart(Animation arg0) {
        fragment.upButton.setVisibility(View.VISIBLE);
        // The flag is set to true even though the button is being shown, so here it only marks
        // that the animation is running.
        fragment.upButtonHidden = true;
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		fragment.upButtonHidden = false;
	}
}
