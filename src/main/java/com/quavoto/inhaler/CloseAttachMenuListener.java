/*
 * Opens the audio picker, then toggles the attachment buttons and hides the attachment backdrop,
 * in that order, from a single tap.
 */
package com.quavoto.inhaler;

import android.view.View;

class CloseAttachMenuListener implements View.OnClickListener {
    final ConversationFragment activity;

    CloseAttachMenuListener(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAudioPicker();
        activity.toggleAttachmentButtons();
        activity.attachmentBackdrop.setVisibility(View.GONE);
    }
}
