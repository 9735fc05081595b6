/*
 * Timer job that sets the audio's image_url to "default", starts a CoverArtLoadTask for it on the
 * thread pool and clears the service's coverTimer. boundClients stays raised only while these
 * synchronous steps run, not while the started task loads. The job then cancels itself if
 * quitRequested is set, and calls quitIfIdle.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Audio;

import java.util.TimerTask;

class PlaybackTimerTask2 extends TimerTask{
    final AudioPlaybackService service;
    final Audio audio;

    PlaybackTimerTask2(AudioPlaybackService service, Audio audio){
        this.service=service;
        this.audio=audio;
    }
    @Override
    public void run() {
        service.boundClients++;
        audio.image_url="default";
        new CoverArtLoadTask(service).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, audio);
        service.coverTimer =null;
        service.boundClients--;
        if (service.quitRequested)
            this.cancel();
        service.quitIfIdle();
    }
}
