/*
 * Turns a double tap into a zoom at the tap point, followed by fitToScreen on the same
 * ScaleImageView.
 */
package com.quavoto.inhaler;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    final ScaleImageView view;

    DoubleTapListener(ScaleImageView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Touch coordinates arrive as floats and are truncated to whole pixels.
        view.zoomAt((int)e.getX(), (int)e.getY());
        view.fitToScreen();
        // SimpleOnGestureListener returns false by default, so the event is reported as not
        // consumed.
        return super.onDoubleTap(e);
    }
}
