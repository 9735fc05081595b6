/*
 * Opens the document picker on click, leaving the attachment buttons and backdrop as they are.
 */
package com.quavoto.inhaler;

import android.view.View;

class HideSmilesClickListener implements View.OnClickListener {
    final ConversationFragment activity;

    HideSmilesClickListener(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openDocumentPicker();
    }
}
