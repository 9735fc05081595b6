/*
 * Click handler for the photo choice: opens the photo picker, then closes the attachment buttons
 * and hides their backdrop.
 */
package com.quavoto.inhaler;

import android.view.View;

class HideViewClickListener2 implements View.OnClickListener {

    final ConversationFragment owner;

    HideViewClickListener2(ConversationFragment owner) {
        this.owner = owner;
    }

    public void onClick(android.view.View v) {
        owner.openPhotoPicker();

        owner.toggleAttachmentButtons();
        owner.attachmentBackdrop.setVisibility(View.GONE);
    }
}
