/*
 * Slides queue rows from their old places to their new ones after the list lays out again. Just
 * before the next draw, it compares each visible row's top with the top saved in
 * fragment.itemTopPositions under its item id. It offsets the row by the difference and animates
 * it back to zero over 150 ms. Rows with no saved top start one row height away. The first
 * animated row gets an end action that re-enables the list, and the saved tops are cleared at the
 * end.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

class ListAnimationPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final AudioPlayerFragment fragment;
	  final ViewTreeObserver observer;
	  final ListView listView;
	  ListAnimationPreDrawListener(AudioPlayerFragment fragment, ViewTreeObserver observer, ListView listView) {
	    this.fragment = fragment;
		this.observer = observer;
	    this.listView = listView;
	  }

	  @Override
	  public boolean onPreDraw() {
	    // Removed first so this runs once for this layout pass, not on every later draw.
	    observer.removeOnPreDrawListener(this);
	    boolean firstAnimation = true;
	    int firstVisiblePosition = listView.getFirstVisiblePosition();
	    for (int i = 0; i < listView.getChildCount(); ++i) {
	      final View child = listView.getChildAt(i);
	      // Child indexes count from the first visible row, so the adapter position is the first
	      // visible position plus i.
	      int position = firstVisiblePosition + i;
	      long itemId = fragment.queueAdapter.getItemId(position);
	      Integer startTop = (Integer) fragment.itemTopPositions.get(itemId);
	      int top = child.getTop();
	      if (startTop != null) {
	        // startTop is unboxed here, so the tops are compared by value.
	        if (startTop != top) {
	          // Example: saved top 300 and new top 200 give delta 100, so the row starts 100 px
	          // lower and slides up into place.
	          int delta = startTop - top;
	          child.setTranslationY(delta);
	          child.animate().setDuration(150).translationY(0);
	          // Only one end action is attached, on the first row that animates.
	          if (firstAnimation) {
	            child.animate().withEndAction(new ListReenableAfterMoveRunnable(this));
	            firstAnimation = false;
	          }
	        }
	      } 
	      else {
	        // Animate new views along with the others. The catch is that they did not
	        // exist in the start state, so we must calculate their starting position
	        // based on neighboring views.
	        int childHeight = child.getHeight() + listView.getDividerHeight();
	        // Example: height 80 and divider 2 give 82, so a new row at index 2 with top 164
	        // starts 82 px lower, at 246. A new row at index 0 starts 82 px higher.
	        startTop = top + (i > 0 ? childHeight : -childHeight);
	        int delta = startTop - top;
	        child.setTranslationY(delta);
	        child.animate().setDuration(150).translationY(0);
	        if (firstAnimation) {
	          child.animate().withEndAction(new ListReenableAfterInsertRunnable(this));
	          firstAnimation = false;
	        }
	      }
	    }
	    // If no row moved, no end action is set, so isSwiping and the list's enabled state are
	    // left as they were.
	    fragment.itemTopPositions.clear();
	    // Returning true lets this frame draw.
	    return true;
	  }
}
