package com.quavoto.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Each tap while counter is below 70 raises counter and pulses the icon. Once counter is 70, every tap
 * calls startAnimations.
 */
class ButtonAnimationClickListener implements View.OnClickListener {
	final NoDataView view;

	ButtonAnimationClickListener(NoDataView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.counter == 70)
			view.startAnimations();
		else {
			++view.counter;
			// Shrinks to 90% around the centre for 100 ms and reverses once, 200 ms in total.
			ScaleAnimation sAnim = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			sAnim.setDuration(100);
			sAnim.setRepeatCount(1);
			sAnim.setRepeatMode(Animation.REVERSE);
			view.icon.startAnimation(sAnim);
		}
	}
}
