/*
 * Stores each buffering percentage from the MediaPlayer in service.bufferPosition, then passes the
 * same value to service.sendBufferUpdate.
 */
package com.quavoto.inhaler;

import android.media.MediaPlayer;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final AudioPlaybackService service;

    BufferingUpdateListener(AudioPlaybackService parent) {
        service = parent;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        service.bufferPosition = percent;
        service.sendBufferUpdate(percent);
    }
}
