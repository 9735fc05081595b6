/*
 * Returns one of the adapter's five preloaded drop-in animations to its animationPool when that
 * animation ends, so obtainAnimation can hand it to another row. Start and repeat events are
 * ignored.
 */
package com.quavoto.inhaler;

import android.view.animation.Animation;

class AnimationReuseOnInitListener implements Animation.AnimationListener {
    
	final WallPostAdapter2 adapter;
	final Animation animation;
	
	AnimationReuseOnInitListener(WallPostAdapter2 initialAdapter, Animation initialAnimation){
		super();
		adapter=initialAdapter;
		animation=initialAnimation;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		adapter.animationPool.add(animation);		
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
	
}
