/*
 * Closes the unsent-messages panel: every click on the attached view calls the fragment's
 * hideUnsentPanel.
 */
package com.quavoto.inhaler;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final ConversationFragment fragment;

    ActionClickListener(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public void onClick(View view) {
        fragment.hideUnsentPanel();
    }
}
