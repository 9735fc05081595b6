/*
 * Puts a row animation that was loaded on demand back into the adapter's animationPool when it
 * ends, so later rows can reuse it and the pool grows to match demand.
 */
package com.quavoto.inhaler;

import android.view.animation.Animation;

class NewAnimationListener implements Animation.AnimationListener {

    final WallPostAdapter adapter;
    final Animation animation;

    NewAnimationListener(WallPostAdapter adapter, Animation animation){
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
