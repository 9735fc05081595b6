/*
 * Runs when the collapse animation ends. It reports the dismissal to the owner's callback with its
 * view and token, then restores the view's alpha, horizontal offset and height.
 */
package com.quavoto.inhaler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

class DismissEndListener extends AnimatorListenerAdapter {
	
	final SwipeDismissTouchListener owner;
	final ViewGroup.LayoutParams layoutParams;
	final int originalHeight;
	
	DismissEndListener(SwipeDismissTouchListener owner, final ViewGroup.LayoutParams layoutParams, final int originalHeight) {
		this.owner = owner;
		this.layoutParams = layoutParams;
		this.originalHeight = originalHeight;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		owner.callback.onDismissed(owner.view, owner.token);
		// Reset view presentation
		owner.view.setAlpha(1f);
		owner.view.setTranslationX(0);
		// This sets a fixed pixel height, the one measured when the collapse began, whatever mode
		// the params held before.
		layoutParams.height = originalHeight;
		owner.view.setLayoutParams(layoutParams);
	}
}
