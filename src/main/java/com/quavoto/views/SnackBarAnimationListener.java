package com.quavoto.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Listens to the floating button's move when the snack bar shows or hides; the move needs no
 * follow-up, so only the bar it belongs to is kept.
 */
class SnackBarAnimationListener extends AnimatorListenerAdapter {
    final SnackBar snackBar;

    SnackBarAnimationListener(SnackBar snackBar) {
        this.snackBar = snackBar;
    }
}
