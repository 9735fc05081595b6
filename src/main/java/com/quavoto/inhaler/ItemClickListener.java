package com.quavoto.inhaler;

import android.view.View;

import com.jess.ui.TwoWayAdapterView;

class ItemClickListener implements com.jess.ui.ab {
    final ConversationFragment activity;

    ItemClickListener(ConversationFragment activity) {
        this.activity = activity;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void a(TwoWayAdapterView parent, View v, int position, long id) {
        // Passes the tapped grid position on. Nothing is removed in this listener.
        activity.confirmDeleteItem(position);
    }
}
