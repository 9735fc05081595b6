/*
 * Handles taps on TwoWayAdapterView items by asking the fragment to confirm deleting the tapped
 * position, which is passed on unchanged.
 */
package com.quavoto.inhaler;

import android.view.View;

import com.jess.ui.TwoWayAdapterView;

class ItemClickListener implements TwoWayAdapterView.OnItemClickListener {
    final ConversationFragment activity;

    ItemClickListener(ConversationFragment activity) {
        this.activity = activity;
    }


    @Override
    public void onItemClick(TwoWayAdapterView<?> parent, View v, int position, long id) {
        activity.confirmDeleteItem(position);
    }
}
