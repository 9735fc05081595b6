/*
 * Runs when a swipe's release animation ends. It resets the row's alpha and offset so the view is
 * back in its normal state, then either removes the row through removeItemAnimated or clears
 * shuffleOn and re-enables the queue list.
 */
package com.quavoto.inhaler;

import android.view.View;

class SwipeEndRunnable implements Runnable {
    final boolean removeView;
    final SwipeTouchListener2 touchListener;
    final View view;

    SwipeEndRunnable(SwipeTouchListener2 listener, View swipedView, boolean remove) {
        touchListener = listener;
        view = swipedView;
        removeView = remove;
    }

    @Override
    public void run() {
        view.setAlpha(1.0F);
        view.setTranslationX(0.0F);
        if (removeView) {
            touchListener.fragment.removeItemAnimated(touchListener.fragment.queueListView, view);
        } else {
            touchListener.fragment.shuffleOn = false;
            touchListener.fragment.queueListView.setEnabled(true);
        }
    }
}
