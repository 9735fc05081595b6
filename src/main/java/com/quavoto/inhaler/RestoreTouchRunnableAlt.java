/*
 * End action PreDrawListener uses for newly visible rows; like RestoreTouchRunnable, it clears
 * shuffleOn and re-enables the queue list.
 */
package com.quavoto.inhaler;

class RestoreTouchRunnableAlt implements Runnable {
    final PreDrawListener preDrawListener;

    RestoreTouchRunnableAlt(PreDrawListener listener) {
        preDrawListener = listener;
    }

    @Override
    public void run() {
        preDrawListener.fragment.shuffleOn = false;
        preDrawListener.fragment.queueListView.setEnabled(true);
    }
}
