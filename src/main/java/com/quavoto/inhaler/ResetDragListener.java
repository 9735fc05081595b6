/*
 * On every drag step, sets the adapter's dragPosition to -1, whatever the positions i and j are.
 */
package com.quavoto.inhaler;

class ResetDragListener implements com.mobeta.android.dslv.DragSortListView.DragListener {
    final MusicPlayerFragment fragment;

    ResetDragListener(MusicPlayerFragment parent) {
        fragment = parent;
    }

    @Override
    public void drag(int i, int j) {
        fragment.queueAdapter.dragPosition = -1;
    }
}
