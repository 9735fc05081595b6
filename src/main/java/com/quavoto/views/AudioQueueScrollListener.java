/*
 * Keeps an audio queue drag in step with scrolling. onScroll records the first visible row and the
 * visible count. If the first row, or the end of the visible range (first plus count), differs
 * from the previous callback while an item is dragged, it refreshes the dragged item's neighbours
 * and asks the list to swap it with one. onScrollStateChanged copies the state into the list and,
 * once idle, either continues auto-scroll or completes a pending drop.
 */
package com.quavoto.views;

import android.widget.AbsListView;

class AudioQueueScrollListener implements AbsListView.OnScrollListener {
    /**
     * firstVisibleItem and visibleItemCount hold the latest onScroll values; the previous pair
     * starts at -1 to mark that no callback has happened yet.
     */
    private int firstVisibleItem;
    final AudioQueueListView listView;
    private int previousFirstItem;
    private int previousVisibleCount;
    private int scrollState;
    private int visibleItemCount;

    AudioQueueScrollListener(AudioQueueListView listView) {
        this.listView = listView;
        this.previousFirstItem = -1;
        this.previousVisibleCount = -1;
    }

    /**
     * Called after every scroll state change, so a drop that was held back during scrolling
     * completes as soon as the list settles.
     */
    private void onScrollIdle() {
        // Acts only when the list is idle and has visible rows. It keeps auto-scrolling
        // while a drag is active; otherwise it completes a pending drop.
        if ((this.visibleItemCount > 0) && (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE))
            if ((this.listView.dragging) && (this.listView.autoScrolling))
                this.listView.updateAutoScroll();
            else if (this.listView.dropPending)
                this.listView.handleDrop();
    }

    public void handleFirstItemChange() {
        if ((this.firstVisibleItem != this.previousFirstItem) && (this.listView.dragging) && (this.listView.draggedItemId != -1L)) {
            AudioQueueListView.updateNeighborsStatic(this.listView, this.listView.draggedItemId);
            this.listView.swapWithNeighbor();
        }
    }

    public void handleVisibleRangeChange() {
        if ((this.firstVisibleItem + this.visibleItemCount != this.previousFirstItem + this.previousVisibleCount) && (this.listView.dragging) && (this.listView.draggedItemId != -1L)) {
            AudioQueueListView.updateNeighborsStatic(this.listView, this.listView.draggedItemId);
            this.listView.swapWithNeighbor();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        // On the first call the -1 markers are replaced with the current values, so neither change
        // check fires for the initial position; for example, a first call with first 4 and count 6
        // stores 4 and 6, and both comparisons are equal.
        int i = this.previousFirstItem;
        int j;
        if (this.previousFirstItem == -1)
            j = this.firstVisibleItem;
        else
            j = i;
        this.previousFirstItem = j;
        i = this.previousVisibleCount;
        int k;
        if (this.previousVisibleCount == -1)
            k = this.visibleItemCount;
        else
            k = i;
        this.previousVisibleCount = k;
        handleFirstItemChange();
        handleVisibleRangeChange();
        // Stored only after both checks run, so each check compares against the callback before
        // this one.
        this.previousFirstItem = this.firstVisibleItem;
        this.previousVisibleCount = this.visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        this.listView.activeAnimations = scrollState;
        onScrollIdle();
    }
}
