/*
 * Passes a tap on an entry in the attachment strip to the fragment, which then asks whether to
 * delete the attachment at that position.
 */
package com.quavoto.inhaler;

import android.view.View;

import com.jess.ui.TwoWayAdapterView;

class AttachItemClickListener2 implements TwoWayAdapterView.OnItemClickListener {
    final ExtendedPostFragment fragment;

    AttachItemClickListener2(ExtendedPostFragment extendedPostFragment) {
        fragment = extendedPostFragment;
    }

    @Override
    public void onItemClick(TwoWayAdapterView twowayadapterview, View view, int i, long l) {
        fragment.showDeleteDialog(i);
    }
}
