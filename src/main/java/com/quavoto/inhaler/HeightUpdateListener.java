/*
 * On each frame of the collapse animation, writes the animated value into the shared layout
 * params' height and reapplies the params to the owner's view so it lays out again.
 */
package com.quavoto.inhaler;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final SwipeDismissTouchListener owner;
	final ViewGroup.LayoutParams layoutParams;
	
	HeightUpdateListener(SwipeDismissTouchListener owner, final ViewGroup.LayoutParams layoutParams) {
		this.owner = owner;
		this.layoutParams = layoutParams;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		// The cast holds because animateCollapse builds the animator with ValueAnimator.ofInt,
		// running from the view's height down to 1.
		layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
		owner.view.setLayoutParams(layoutParams);
	}
}
