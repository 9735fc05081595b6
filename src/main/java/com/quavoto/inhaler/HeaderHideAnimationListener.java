/*
 * Listener for the animation that hides the up button. At the start it sets the button to GONE and
 * sets upButtonHidden, and it clears that flag again when the animation ends.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.animation.Animation;

class HeaderHideAnimationListener implements Animation.AnimationListener {
	final NewsFragment2 fragment;

	HeaderHideAnimationListener(NewsFragment2 parent) {
		fragment = parent;
	}

	@Override
	public void onAnimationStart(Animation arg0) {
        fragment.upButton.setVisibility(View.GONE);
        // upButtonHidden is true only between the start and end of this animation.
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
