/*
 * Starts a prepared MediaPlayer only if no newer track start has happened since the listener was
 * built, by comparing the trackStartCount captured then with the service's current counter. A
 * stale player is stopped and released on a separate thread.
 */
package com.quavoto.inhaler;

import android.media.MediaPlayer;

class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    final AudioPlaybackService service;
    final int index;

    AudioPreparedListener(AudioPlaybackService parent, int trackStartCount) {
        service = parent;
        index = trackStartCount;
    }

    public void onPrepared(MediaPlayer mp) {
        helper.WriteInfo("Audio player prepared");

        if (index == service.trackStartCount) {
            // Start playback
            service.buffering = true;
            mp.start();
            service.releaseOldPlayer = true;
            service.sendUpdateUi();
            service.requestAudioFocus();
        } else
        {
            // Too late
            mp.stop();
            new Thread(new MediaPlayerReleaser(this, mp)).start();
        }
    }
}
