/*
 * Redraws the audio queue list on every frame of a ValueAnimator, so whatever the list draws from
 * the animated value follows it each frame.
 */
package com.quavoto.views;

import android.animation.ValueAnimator;

class InvalidateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AudioQueueListView listView;

    InvalidateUpdateListener(AudioQueueListView listView) {
        this.listView = listView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.listView.invalidate();
    }
}
