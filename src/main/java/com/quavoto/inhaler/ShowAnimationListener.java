/*
 * Pairs with the hide listener: the add button becomes visible as soon as the show animation
 * starts, so it is on screen while animating, and isAnimating stays true until the animation ends.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
    final AlbumsFragment fragment;
    ShowAnimationListener(AlbumsFragment parent) {
        this.fragment = parent;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.isAnimating = false;
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    @Override
    public void onAnimationStart(Animation animation) {
        fragment.addButton.setVisibility(View.VISIBLE);
        fragment.isAnimating = true;
    }
}
