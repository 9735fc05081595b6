/*
 * Keeps HeaderScrollController.animating true while an animateHeaderOffset animation runs. While
 * it is true, animateHeaderOffset starts nothing new, so both end and cancel clear it.
 */
package com.quavoto.inhaler;

import android.animation.Animator;

class OffsetAnimatorListener implements Animator.AnimatorListener {
    final HeaderScrollController controller;

    OffsetAnimatorListener(HeaderScrollController controller) {
        this.controller = controller;
    }

    public void onAnimationCancel(Animator animation) {
        this.controller.animating = false;
    }

    public void onAnimationEnd(Animator animation) {
        this.controller.animating = false;
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
        this.controller.animating = true;
    }
}
