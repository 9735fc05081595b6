/*
 * Sends only when the input has text or an attachment is pending, storing the input in messageText
 * before hiding the unsent panel and calling sendMessage.
 */
package com.quavoto.inhaler;

import android.view.View;

class SubmitTextClickListener implements View.OnClickListener {
    final ConversationFragment activity;

    SubmitTextClickListener(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.inputField.length() > 0 || activity.totalAttachCount > 0) {
            activity.messageText = activity.inputField.getText().toString();
            activity.hideUnsentPanel();
            activity.sendMessage(null, null, null, true);
        }
    }
}
