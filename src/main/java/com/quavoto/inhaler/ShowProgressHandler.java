/*
 * Handles every message, whatever its what value, by showing the unsent warning button, and
 * returns true so the Handler's own handleMessage is not called.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ShowProgressHandler implements Handler.Callback {
    final ConversationFragment activity;

    ShowProgressHandler(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.unsentWarnButton.setVisibility(View.VISIBLE);
        return true;
    }
}
