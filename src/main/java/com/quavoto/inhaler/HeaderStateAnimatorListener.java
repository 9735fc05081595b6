/*
 * Tracks the header animations that animateToOffset starts. On start it marks the header animating
 * and sets the controller's animationIdle to false; on end or cancel it restores both. While
 * animationIdle is false, animateToOffset ignores new targets, and syncHeaders cancels animating
 * headers before jumping them.
 */
package com.quavoto.inhaler;

import android.animation.Animator;

class HeaderStateAnimatorListener implements Animator.AnimatorListener {
    final HeaderScrollController controller;
    final HeaderHolder header;

    HeaderStateAnimatorListener(HeaderScrollController controller, HeaderHolder header) {
        this.controller = controller;
        this.header = header;
    }

    public void onAnimationCancel(Animator animation) {
        this.header.setAnimating(false);
        this.controller.animationIdle = true;
    }

    public void onAnimationEnd(Animator animation) {
        this.header.setAnimating(false);
        helper.WriteDebug("ANIMATION COMPLETE");
        this.controller.animationIdle = true;
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
        this.header.setAnimating(true);
        this.controller.animationIdle = false;
    }
}
