/*
 * Slides the snack bar in once its first layout is done. It removes itself, places the bar its own
 * height below its resting spot, and after a 300 ms delay animates it up over 300 ms. Meanwhile
 * the text and action button fade from half to full opacity. The awesomer anchor and a resting
 * floating action button move up by the same height so they stay above the bar.
 */
package com.quavoto.views;

import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

class SnackBarShowListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final int actionId;
    final SnackBarCallback callback;
    final SnackBar snackBar;

    SnackBarShowListener(SnackBar snackBar, int actionId, SnackBarCallback callback) {
        this.snackBar = snackBar;
        this.actionId = actionId;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        // Removed at once because global layout fires on every layout pass; each pass would
        // otherwise restart the slide-in.
        this.snackBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The height is known only after layout, which is why this waits for onGlobalLayout.
        int translationY = this.snackBar.getHeight();
        this.snackBar.setTranslationY(translationY);
        this.snackBar.animate().translationY(0.0F).setDuration(300L).setStartDelay(300L).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new ShowAnimatorListener(this)).start();
        this.snackBar.textView.setAlpha(0.5F);
        this.snackBar.textView.animate().alpha(1.0F).setDuration(300L).setStartDelay(300L).start();
        this.snackBar.actionButton.setAlpha(0.5F);
        this.snackBar.actionButton.animate().alpha(1.0F).setDuration(300L).setStartDelay(300L).start();
        if (this.snackBar.awesomer != null)
            this.snackBar.awesomer.setAnchorOffset(-translationY);
        // Only a button at rest, with translation 0, is raised, so repeated shows do not stack
        // offsets.
        if ((this.snackBar.floatingActionButton != null) && (this.snackBar.floatingActionButton.getTranslationY() == 0.0F))
            this.snackBar.floatingActionButton.animate().translationY(-translationY).setDuration(300L).setStartDelay(300L).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new SnackBarAnimationListener(this.snackBar)).start();
    }
}
