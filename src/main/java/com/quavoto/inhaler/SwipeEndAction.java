/*
 * Runs when a row's swipe animation ends. It resets the row's alpha and offset, then either has
 * the fragment remove the row with animation or clears isSwiping and enables the list again.
 */
package com.quavoto.inhaler;

import android.view.View;

class SwipeEndAction implements Runnable {
  final SwipeTouchListener touchListener;
  final View view;
  final boolean removeAfter;
  SwipeEndAction(SwipeTouchListener touchListener, View view, boolean remove) {
    this.touchListener = touchListener;
    this.view = view;
    this.removeAfter = remove;
  }
  @Override
  public void run() {
    // Reset first on both paths, so the view is back at full opacity and zero offset before
    // removal or reuse.
    view.setAlpha(1);
    view.setTranslationX(0);
    if(removeAfter) {
      touchListener.fragment.removeItemAnimated(touchListener.fragment.queueListView, view);
    }
    else {
      touchListener.fragment.isSwiping = false;
      touchListener.fragment.queueListView.setEnabled(true);
    }
  }
}
