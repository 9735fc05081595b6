/*
 * Releases a stopped MediaPlayer on the thread that runs it. service.boundClients stays raised
 * during the release, and quitIfIdle is called afterwards.
 */
package com.quavoto.inhaler;

import android.media.MediaPlayer;

class MediaPlayerReleaser implements Runnable {
    final AudioPreparedListener parent;
    final MediaPlayer oldPlayer;

    MediaPlayerReleaser(AudioPreparedListener p, MediaPlayer o) {
        this.parent = p;
        this.oldPlayer = o;
    }

    public void run() {
        parent.service.boundClients++;
        oldPlayer.release();
        helper.WriteInfo("old MediaPlayer released");
        parent.service.boundClients--;
        parent.service.quitIfIdle();
    }
}
