package com.quavoto.inhaler;

import android.view.View;

/**
 * Click handler whose only action is to toggle the fragment's emoji keyboard.
 */
class RetryClickListener implements View.OnClickListener {
    final ConversationFragment fragment;

    RetryClickListener(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public void onClick(View view) {
        fragment.toggleEmojiKeyboard();
    }
}
