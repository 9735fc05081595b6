package com.quavoto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that computes its scroll offset from precomputed item offsets.
 */
public class QuickReturnListView extends ListView {

    public QuickReturnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean initialized = false;
    private int listHeight;
    private int[] itemOffsets;

    /**
     * Computes the scroll position of the list from the offset of the first
     * visible item and the top edge of its view.
     */
    public int getComputedScrollY() {

        // Get the position of the first visible item
        int pos = getFirstVisiblePosition();

        // Get the top edge of the visible item
        int itemTop = getChildAt(0).getTop();

        // Using the position get the correct value from the pre-computed y
        // offsets of items
        int confirmedOffset = itemOffsets[pos];

        // delta/absolute offset = confirmed offset - top edge
        int yOffset = confirmedOffset - itemTop;

        return yOffset;

    }

    public int getListHeight() {
        return listHeight;
    }
}
