/*
 * Animates a list row into its new place after the audio queue reorders. Just before the next
 * frame it unregisters itself, adds offset to the list's dragOffset and places the row with this
 * id back at targetTop. It then animates the row's translation to 0 over 150 ms.
 */
package com.quavoto.views;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

class ItemMoveOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final long itemId;
    final AudioQueueListView listView;
    final int offset;
    final ViewTreeObserver observer;
    final int targetTop;

    ItemMoveOnPreDrawListener(AudioQueueListView listView, ViewTreeObserver observer, long itemId, int offset, int targetTop) {
        this.listView = listView;
        this.observer = observer;
        this.itemId = itemId;
        this.offset = offset;
        this.targetTop = targetTop;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so it runs once; a pre-draw listener would otherwise fire before every
        // frame.
        this.observer.removeOnPreDrawListener(this);
        View itemView = this.listView.getViewForId(this.itemId);
        this.listView.dragOffset += this.offset;
        View movedView = itemView;
        int top = movedView.getTop();
        // Example: a row laid out at top 300 with targetTop 240 gets translation -60, so it first
        // appears at 240 and slides down to 300.
        int delta = this.targetTop - top;
        movedView.setTranslationY(delta);
        ObjectAnimator animator = ObjectAnimator.ofFloat(movedView, View.TRANSLATION_Y, new float[]{0.0F});
        animator.setDuration(150L);
        animator.start();
        return true;
    }
}
