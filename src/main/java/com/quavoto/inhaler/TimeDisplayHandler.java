/*
 * Redraws the fragment's elapsed-time label from elapsedHolder[0], converted to whole seconds, for
 * any message it receives; the message content is ignored.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class TimeDisplayHandler extends Handler {
    final MusicPlayerFragment fragment;

    TimeDisplayHandler(MusicPlayerFragment parent) {
        fragment = parent;
    }

    @Override
    public void handleMessage(Message message) {
        fragment.currentTimeView.setText(helper.getMediaTime((long) (fragment.elapsedHolder[0] / 1000)));
    }
}
