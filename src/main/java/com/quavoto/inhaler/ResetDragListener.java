package com.quavoto.inhaler;

class ResetDragListener implements com.mobeta.android.dslv.i {
    final MusicPlayerFragment fragment;

    ResetDragListener(MusicPlayerFragment parent) {
        fragment = parent;
    }

    /**
     * Resets dragPosition to -1 whatever indices are passed.
     */
    @Override
    public void a(int i, int j) {
        fragment.queueAdapter.dragPosition = -1;
    }
}
