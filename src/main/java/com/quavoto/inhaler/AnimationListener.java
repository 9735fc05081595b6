package com.quavoto.inhaler;

import android.view.animation.Animation;

/**
 * Keeps mWriteButtonAnimating true for the length of an animation. Visibility is left unchanged.
 */
class AnimationListener implements Animation.AnimationListener {
    final ProfileActivity activity;

    AnimationListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Set at start and cleared at end, so it is true only while the animation runs.
        activity.mWriteButtonAnimating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.mWriteButtonAnimating = false;
    }
}
