package com.quavoto.inhaler;

import android.view.View;

import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.ab;

class AttachItemClickListener3 implements ab {
    final VkExtendedPostFragment owner;

    AttachItemClickListener3(VkExtendedPostFragment fragment) {
        owner = fragment;
    }

    /**
     * A tap on an attachment item asks the fragment to confirm removal at that position.
     */
    public void a (TwoWayAdapterView par, View v, int position, long docId) {
        owner.confirmRemoveAttach(position);
    }
}
