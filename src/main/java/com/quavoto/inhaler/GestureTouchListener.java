/*
 * Passes every touch on the view it is attached to into the fragment's gesture detector. It
 * returns the detector's answer as the consumed flag.
 */
package com.quavoto.inhaler;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
    final PhotoViewerFragment fragment;

    GestureTouchListener(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return fragment.gestureDetector.onTouchEvent(event);
    }
}
