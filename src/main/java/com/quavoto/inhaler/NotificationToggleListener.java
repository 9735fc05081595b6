package com.quavoto.inhaler;

import android.view.View;

class NotificationToggleListener implements View.OnClickListener {
    final ConversationFragment fragment;

    NotificationToggleListener(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    @Override
    public void onClick(View view) {
        // ids above 1000000000 are passed on without that offset
        if (fragment.userId > 1000000000L) {
            // For example, 1000000005 opens group 5. Exactly 1000000000 falls through to the
            // profile branch.
            helper.launchGroupActivity(Lounge.context, fragment.userId - 1000000000L);
        } else {
            helper.launchProfileActivity(Lounge.context, fragment.userId);
        }
    }
}
