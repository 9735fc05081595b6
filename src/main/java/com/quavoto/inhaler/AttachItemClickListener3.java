/*
 * Forwards a tap on an item of a two-way adapter view to the fragment's confirmRemoveAttach with
 * the tapped position. The view and the row id are not used.
 */
package com.quavoto.inhaler;

import android.view.View;

import com.jess.ui.TwoWayAdapterView;

class AttachItemClickListener3 implements TwoWayAdapterView.OnItemClickListener {
    final VkExtendedPostFragment owner;

    AttachItemClickListener3(VkExtendedPostFragment fragment) {
        owner = fragment;
    }

    public void onItemClick(TwoWayAdapterView par, View v, int position, long docId) {
        owner.confirmRemoveAttach(position);
    }
}
