/*
 * Finishes a drop in the audio queue list. The list is disabled while the animation runs. When it
 * ends, the above, dragged and below ids go back to -1, the hidden row is shown again, the drag
 * drawable is released, the list is re-enabled and redrawn, and sendPositionChange reports the
 * result.
 */
package com.quavoto.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class DragEndListener extends AnimatorListenerAdapter {
    final AudioQueueListView listView;
    final View view;

    DragEndListener(AudioQueueListView listView, View view) {
        this.listView = listView;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.listView.aboveItemId = -1L;
        this.listView.draggedItemId = -1L;
        this.listView.belowItemId = -1L;
        this.view.setVisibility(View.VISIBLE);
        this.listView.dragDrawable = null;
        this.listView.setEnabled(true);
        this.listView.invalidate();
        this.listView.sendPositionChange();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.listView.setEnabled(false);
    }
}
