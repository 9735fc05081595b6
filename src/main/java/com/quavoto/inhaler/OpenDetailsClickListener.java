/*
 * Toggles the fragment's unsent-messages panel on each click.
 */
package com.quavoto.inhaler;

import android.view.View;

class OpenDetailsClickListener implements View.OnClickListener {
    final ConversationFragment activity;

    OpenDetailsClickListener(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleUnsentPanel();
    }
}
