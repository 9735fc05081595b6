/*
 * Asks the fragment to show its attachment menu on each click.
 */
package com.quavoto.inhaler;

import android.view.View;

class ShowMenuClickListener implements View.OnClickListener {
    final ConversationFragment activity;

    ShowMenuClickListener(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAttachMenu();
    }
}
