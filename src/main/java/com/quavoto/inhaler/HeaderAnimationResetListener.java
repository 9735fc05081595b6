/*
 * Clears a ScrollState's animating flag when the view animation started by
 * HeaderScrollController.animateViewTo ends or is cancelled. Until the flag is cleared,
 * animateViewTo returns early for that state. Start and repeat events do nothing.
 */
package com.quavoto.inhaler;

import android.animation.Animator;

class HeaderAnimationResetListener implements Animator.AnimatorListener {
    final HeaderScrollController controller;
    final ScrollState scrollState;

    HeaderAnimationResetListener(HeaderScrollController controller, ScrollState state) {
        this.controller = controller;
        this.scrollState = state;
    }

    /**
     * Cancel must also clear the flag, or a cancelled animation would leave animateViewTo skipping
     * that state.
     */
    public void onAnimationCancel(Animator animation) {
        this.scrollState.setAnimating(false);
    }

    public void onAnimationEnd(Animator animation) {
        this.scrollState.setAnimating(false);
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
    }
}
