package com.quavoto.inhaler;

import android.view.View;

import com.jess.ui.TwoWayAdapterView;

/**
 * A tap on a pending attachment opens the delete confirmation for that position.
 */
class AttachItemClickListener2 implements com.jess.ui.ab {
    final ExtendedPostFragment fragment;

    AttachItemClickListener2(ExtendedPostFragment extendedPostFragment) {
        fragment = extendedPostFragment;
    }

    @Override
    public void a(TwoWayAdapterView twowayadapterview, View view, int i, long l) {
        fragment.showDeleteDialog(i);
    }
}
