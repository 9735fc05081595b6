/*
 * Receives each scroll event and scroll-state change that HeaderScrollListener forwards before
 * doing its own header handling.
 */
package com.quavoto.inhaler;

import android.widget.AbsListView;

public interface OnListScrollListener {
    void onListScrollStateChanged(AbsListView absListView, int state);

    void onListScrolled(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
