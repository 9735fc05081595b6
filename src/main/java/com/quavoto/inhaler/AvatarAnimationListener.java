/*
 * Shows ProfileActivity's write button as soon as its animation starts and keeps
 * mWriteButtonAnimating true until the animation ends; HeaderAnimationListener does the reverse
 * and removes the button at the end.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.animation.Animation;

class AvatarAnimationListener implements Animation.AnimationListener {
    final ProfileActivity activity;

    AvatarAnimationListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.mWriteButton.setVisibility(View.VISIBLE);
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
