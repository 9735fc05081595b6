/*
 * Pairs with AvatarAnimationListener, which shows mWriteButton when its animation starts; this
 * listener sets the button to GONE only when the animation ends, so the button stays drawn while
 * it animates out.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.animation.Animation;

/**
 * Keeps mWriteButtonAnimating true while the hide animation runs, then removes the write button.
 */
class HeaderAnimationListener implements Animation.AnimationListener {
    final ProfileActivity activity;


    HeaderAnimationListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.mWriteButtonAnimating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.mWriteButton.setVisibility(View.GONE);
        activity.mWriteButtonAnimating = false;
    }

}
