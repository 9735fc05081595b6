/*
 * Hides the snack bar by sliding it down by its own height over 300 ms, and HideAnimatorListener
 * finishes the hide. It also moves a raised floating action button back to 0 and resets the
 * awesomer anchor offset. When dismissing is already true, as after a swipe, none of this runs.
 */
package com.quavoto.views;

import android.view.animation.AccelerateDecelerateInterpolator;

class SnackBarHideRunnable implements Runnable {
    final SnackBarCallback callback;
    final SnackBar snackBar;

    SnackBarHideRunnable(SnackBar snackBar, SnackBarCallback callback) {
        this.snackBar = snackBar;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!this.snackBar.dismissing) {
            int translationY = this.snackBar.getHeight();
            this.snackBar.animate().translationY(translationY).setDuration(300L).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new HideAnimatorListener(this)).start();
            if ((this.snackBar.floatingActionButton != null) && (this.snackBar.floatingActionButton.getTranslationY() < 0.0F))
                this.snackBar.animateTranslation(0);
            if (this.snackBar.awesomer != null)
                this.snackBar.awesomer.setAnchorOffset(0);
        }
        // Cleared in every case, so the next run animates again.
        this.snackBar.dismissing = false;
    }
}
