/*
 * Opens the document picker, then toggles the attachment buttons and hides the attachment
 * backdrop, in that order, from a single tap.
 */
package com.quavoto.inhaler;

import android.view.View;

class ClearAttachMenuListener implements View.OnClickListener {
    final ConversationFragment activity;

    ClearAttachMenuListener(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openDocumentPicker();
        activity.toggleAttachmentButtons();
        activity.attachmentBackdrop.setVisibility(View.GONE);
    }
}
