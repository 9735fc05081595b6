/*
 * When a MediaPlayer finishes, asks the AudioPlaybackService to play the next track, but not when
 * the shared static queue is null or holds one item, or when the service's releaseOldPlayer flag
 * is false.
 */
package com.quavoto.inhaler;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final AudioPlaybackService service;

    PlaybackCompletionListener(final AudioPlaybackService service) {
        super();
        this.service = service;
    }

    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        if (AudioPlaybackService.queue == null || AudioPlaybackService.queue.size() == 1 || !service.releaseOldPlayer) {
            return;
        }
        service.playNext(false);
    }
}
