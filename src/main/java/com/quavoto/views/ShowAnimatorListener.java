/*
 * When the snack bar slide-in started by SnackBarShowListener ends, calls showDelayed with the
 * same action id and callback, but only when the action id is not 0. The other animation events
 * are ignored.
 */
package com.quavoto.views;

import android.animation.Animator;

class ShowAnimatorListener implements Animator.AnimatorListener {
    final SnackBarShowListener owner;

    ShowAnimatorListener(SnackBarShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.owner.actionId != 0)
            this.owner.snackBar.showDelayed(this.owner.actionId, this.owner.callback);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
