/*
 * Opens the fragment's camera-or-photo picker on click, without touching the attachment menu
 * state.
 */
package com.quavoto.inhaler;

import android.view.View;

class ShowInfoClickListener implements View.OnClickListener {
    final ConversationFragment activity;

    ShowInfoClickListener(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openCameraOrPhotoPicker();
    }
}
