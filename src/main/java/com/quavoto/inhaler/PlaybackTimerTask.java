/*
 * Runs once per timer tick for a playing track and counts down to a scrobble by decrementing
 * scrobbleDelay and advancing scrobblePosition on the service. At position 5 it sends a
 * now-playing update if scrobbling is enabled. When the delay reaches zero or the position reaches
 * 240, it scrobbles if enabled and cancels itself.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Audio;

import java.util.TimerTask;

class PlaybackTimerTask extends TimerTask {
    final AudioPlaybackService service;
    final Audio audio;

    PlaybackTimerTask(AudioPlaybackService owner, Audio audio) {
        this.service = owner;
        this.audio = audio;
    }

    @Override
    public void run() {
        service.scrobbleDelay--;
        service.scrobblePosition++;
        // trackStartCount is raised for the length of the tick and lowered again before quitIfIdle
        // runs.
        service.trackStartCount++;
        if(service.scrobblePosition == 5 && service.scrobbleEnabled){
            new NowPlayingTask(service).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,audio);
        }
        if(service.scrobbleDelay == 0 || service.scrobblePosition== 240){
            helper.WriteDebug("executing timer");
            if(service.scrobbleEnabled) new ScrobbleTask(service).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,audio);
            cancel();
        }
        service.trackStartCount--;
        if (service.quitRequested) {
            cancel();
        }
        service.quitIfIdle();
    }
}
