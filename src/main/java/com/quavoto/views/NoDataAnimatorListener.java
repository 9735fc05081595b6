package com.quavoto.views;

import android.animation.Animator;
import android.widget.ImageView;

import com.quavoto.inhaler.Counter;

class NoDataAnimatorListener implements Animator.AnimatorListener {
	final NoDataView view;
	final ImageView image;

	NoDataAnimatorListener(NoDataView view, ImageView image) {
		this.view = view;
		this.image = image;
	}

	public void onAnimationCancel(Animator animator) {
	}

	/**
	 * Also runs after a cancel, since Animator calls onAnimationEnd then. The cloud loops only
	 * while the view is visible and ACTIVITIES_COUNT is positive.
	 */
	public void onAnimationEnd(Animator animator) {
		view.positionCloud(image);
		if (view.visible && Counter.ACTIVITIES_COUNT > 0)
			view.animateCloud(image);
	}

	public void onAnimationRepeat(Animator animator) {
	}

	public void onAnimationStart(Animator animator) {
	}
}
