/*
 * Toggles the emoji keyboard, then hides the unsent panel, whichever way the toggle went.
 */
package com.quavoto.inhaler;

import android.view.View;

class ToggleEmojiKeyboardListener implements View.OnClickListener {
    final ConversationFragment activity;

    ToggleEmojiKeyboardListener(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleEmojiKeyboard();
        activity.hideUnsentPanel();
    }
}
