/*
 * Runs on each touch event delivered to the view, toggling the attachment buttons and hiding the
 * backdrop; returning false leaves the event unconsumed.
 */
package com.quavoto.inhaler;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
    final ConversationFragment activity;

    TouchDismissListener(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.toggleAttachmentButtons();
        activity.attachmentBackdrop.setVisibility(View.GONE);
        return false;
    }
}
