/*
 * Finishes a snack bar hide animation. It notifies the callback passed to SnackBarHideRunnable, if
 * there is one, sets the bar GONE, resets its translation to 0 for the next show and clears
 * dismissing. Start, repeat and cancel are ignored.
 */
package com.quavoto.views;

import android.animation.Animator;
import android.view.View;

class HideAnimatorListener implements Animator.AnimatorListener {
    final SnackBarHideRunnable owner;

    HideAnimatorListener(SnackBarHideRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.owner.callback != null)
            this.owner.callback.onDismissed();
        this.owner.snackBar.setVisibility(View.GONE);
        this.owner.snackBar.setTranslationY(0.0F);
        this.owner.snackBar.dismissing = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
