/*
 * Opens the fragment's video picker on click, without touching the attachment menu state.
 */
package com.quavoto.inhaler;

import android.view.View;

class ShowAttachClickListener implements View.OnClickListener {
    final ConversationFragment activity;

    ShowAttachClickListener(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openVideoPicker();
    }
}
