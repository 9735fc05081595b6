/*
 * Gesture handler for the photo viewer. A confirmed single tap toggles the controls, and a long,
 * mostly vertical fling closes the activity with a custom transition.
 */
package com.quavoto.inhaler;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PhotoViewerFragment fragment;

    SwipeGestureListener(PhotoViewerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true on down lets the detector go on to deliver the later fling and tap
        // events.
        return true;
    }

    // A mostly vertical fling in either direction closes the viewer
    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2,
                           float velocityX, float velocityY) {
        try {
            // Thresholds are in pixels: horizontal travel must be at most 250, vertical travel
            // over 180 and vertical speed over 200. For example, 40 across and 300 down at 900
            // px/s closes the viewer; 300 across never does.
            if (!(Math.abs(event1.getX() - event2.getX()) > 250.0F)) {
                if (event1.getY() - event2.getY() > 180.0F && Math.abs(velocityY) > 200.0F) {
                    fragment.getActivity().finish();
                    fragment.getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                } else if (event2.getY() - event1.getY() > 180.0F && Math.abs(velocityY) > 200.0F) {
                    fragment.getActivity().finish();
                    fragment.getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            }
        } catch (Exception ex) {

        }
        // Always false, so the fling is never reported as consumed.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        fragment.toggleControls();
        return true;
    }
}
