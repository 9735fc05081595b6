/*
 * Animation end action from PreDrawListener that clears the fragment's shuffleOn flag and
 * re-enables the queue list.
 */
package com.quavoto.inhaler;

class RestoreTouchRunnable implements Runnable {
    final PreDrawListener preDrawListener;

    RestoreTouchRunnable(PreDrawListener listener) {
        preDrawListener = listener;
    }

    @Override
    public void run() {
        preDrawListener.fragment.shuffleOn = false;
        preDrawListener.fragment.queueListView.setEnabled(true);
    }
}
