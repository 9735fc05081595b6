/*
 * Tracks the hide animation of the add button: isAnimating is true while it runs, and the button
 * is set to GONE only when the animation ends.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final AlbumsFragment fragment;
    HideAnimationListener(AlbumsFragment parent) {
        this.fragment = parent;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.addButton.setVisibility(View.GONE);
        fragment.isAnimating = false;
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    @Override
    public void onAnimationStart(Animation animation) {
        fragment.isAnimating = true;
    }
}
