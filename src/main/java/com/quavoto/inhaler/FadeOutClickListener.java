/*
 * Click handler that starts the fade_out animation on the fragment's newLayout. In the same call
 * it sets that layout to GONE, so it stops taking up space.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class FadeOutClickListener implements View.OnClickListener {
	final NewsFragment2 fragment;
	FadeOutClickListener(NewsFragment2 parent) {
		fragment = parent;
	}
	
	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(fragment.getActivity(),
				R.anim.fade_out);
		fragment.newLayout.startAnimation(anim);
		fragment.newLayout.setVisibility(View.GONE);
	}
}
