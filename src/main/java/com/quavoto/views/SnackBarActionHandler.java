/*
 * Lets any swipe dismiss the snack bar; on dismiss it notifies dismissCallback if set, marks the
 * bar as dismissing so the slide-out is skipped, and calls hide.
 */
package com.quavoto.views;

import android.view.View;

import com.quavoto.inhaler.SwipeCallback;

class SnackBarActionHandler implements SwipeCallback {

    final SnackBar snackBar;

    SnackBarActionHandler(final SnackBar snackBar) {
        this.snackBar = snackBar;
    }

    @Override
    public boolean canDismiss(Object token) {
        return true;
    }

    @Override
    public void onDismissed(View view, Object token) {
        if (snackBar.dismissCallback != null)
            snackBar.dismissCallback.onDismissed();
        snackBar.dismissing = true;
        snackBar.hide();
    }
}
