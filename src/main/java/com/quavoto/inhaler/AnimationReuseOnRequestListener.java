/*
 * Returns an animation that obtainAnimation created on demand, because the pool was empty, to the
 * adapter's animationPool when it ends, so the pool grows by each such animation instead of
 * loading it again.
 */
package com.quavoto.inhaler;

import android.view.animation.Animation;

class AnimationReuseOnRequestListener implements Animation.AnimationListener {
    
	final WallPostAdapter2 adapter;
	final Animation animation;
	
	AnimationReuseOnRequestListener(WallPostAdapter2 initialAdapter, Animation initialAnimation){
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
