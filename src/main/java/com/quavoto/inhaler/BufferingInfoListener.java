/*
 * Forwards only buffering start and end info events from the MediaPlayer to
 * service.sendBufferState, and returns false so each event is reported as not handled.
 */
package com.quavoto.inhaler;

import android.media.MediaPlayer;

class BufferingInfoListener implements MediaPlayer.OnInfoListener {
    final AudioPlaybackService service;

    BufferingInfoListener(AudioPlaybackService parent) {
        service = parent;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START ||
                what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            service.sendBufferState(what);
        }
        return false;
    }
}
