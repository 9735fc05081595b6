/*
 * Opens the fragment's photo picker on click, without touching the attachment menu state.
 */
package com.quavoto.inhaler;

import android.view.View;

class ShowStickersClickListener implements View.OnClickListener {
    final ConversationFragment activity;

    ShowStickersClickListener(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openPhotoPicker();
    }
}
