/*
 * Returns one of the adapter's five preloaded row animations to animationPool when it finishes, so
 * obtainAnimation can hand it out again; start and repeat events are ignored.
 */
package com.quavoto.inhaler;

import android.view.animation.Animation;

class ReturnAnimationListener implements Animation.AnimationListener {

    final WallPostAdapter adapter;
    final Animation animation;

    ReturnAnimationListener(WallPostAdapter adapter, Animation animation){
        this.adapter = adapter;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        adapter.animationPool.add(this.animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
