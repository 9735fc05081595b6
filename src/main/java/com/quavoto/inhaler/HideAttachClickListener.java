/*
 * Opens the audio picker on click; unlike the menu listeners, it leaves the attachment buttons and
 * backdrop as they are.
 */
package com.quavoto.inhaler;

import android.view.View;

class HideAttachClickListener implements View.OnClickListener {
    final ConversationFragment activity;

    HideAttachClickListener(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAudioPicker();
    }
}
