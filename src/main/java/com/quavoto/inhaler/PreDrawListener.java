/*
 * Animates queue rows into their new places after the list changes, using the old tops stored in
 * fragment.previousTops by item id. On the first pre-draw after layout it unregisters itself,
 * offsets each visible row back to its old top and animates the offset to zero over 150 ms. Rows
 * with no recorded top slide in from one row height away. The first row that animates gets an end
 * action that clears shuffleOn and re-enables the queue list.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ListView listView;
    final ViewTreeObserver observer;
    final MusicPlayerFragment fragment;

    PreDrawListener(MusicPlayerFragment fragment, ViewTreeObserver observer, ListView listView) {
        this.fragment = fragment;
        this.observer = observer;
        this.listView = listView;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the setup runs for a single layout pass only.
        observer.removeOnPreDrawListener(this);
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        boolean firstAnimation = true;
        for (int j = 0; j < listView.getChildCount(); j++) {
            View view = listView.getChildAt(j);
            int position = firstVisiblePosition + j;
            long itemId = fragment.queueAdapter.getItemId(position);
            Integer startTop = fragment.previousTops.get(itemId);
            int top = view.getTop();
            if (startTop != null) {
                // A row whose top did not change gets no animation.
                if (startTop.intValue() != top) {
                    // Example: a row that was at 300 and is now at 200 is shifted down by 100,
                    // then animated back to 0, so it appears to slide up.
                    view.setTranslationY(startTop.intValue() - top);
                    view.animate().setDuration(150L).translationY(0.0F);
                    if (firstAnimation) {
                        view.animate().withEndAction(new RestoreTouchRunnable(this));
                        firstAnimation = false;
                    }
                }
            } else {
                // Newly visible row: slide in from one row away
                int childHeight = view.getHeight() + listView.getDividerHeight();
                // Only the first visible row (j = 0) comes in from above; all the others come from
                // below.
                if (j <= 0)
                    childHeight = -childHeight;
                int newStartTop = childHeight + top;
                view.setTranslationY(newStartTop - top);
                view.animate().setDuration(150L).translationY(0.0F);
                if (firstAnimation) {
                    view.animate().withEndAction(new RestoreTouchRunnableAlt(this));
                    firstAnimation = false;
                }
            }
        }
        // Cleared so stale tops cannot drive the next layout change.
        fragment.previousTops.clear();
        return true;
    }
}
