/*
 * Click handler for the video choice: opens the video picker, then closes the attachment buttons
 * and hides their backdrop.
 */
package com.quavoto.inhaler;

import android.view.View;

class ResetViewClickListener implements View.OnClickListener {

    final ConversationFragment owner;

    ResetViewClickListener(ConversationFragment owner) {
        this.owner = owner;
    }

    public void onClick(android.view.View v) {
        owner.openVideoPicker();

        owner.toggleAttachmentButtons();
        owner.attachmentBackdrop.setVisibility(View.GONE);
    }
}
