/*
 * Timer callback that hands one track to an AudioLookupTask on the thread pool. It counts itself
 * in the service's boundClients while doing so, cancels its own schedule if the service asked to
 * quit, and then lets the service stop when idle.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Audio;

import java.util.TimerTask;

class AudioTimerTask extends TimerTask {
    final AudioPlaybackService service;
    final Audio audio;

    AudioTimerTask(AudioPlaybackService service, Audio audio1) {
        super();
        this.service = service;
        audio = audio1;
    }

    public void run() {
        service.boundClients = 1 + service.boundClients;
        AudioLookupTask audiolookuptask = new AudioLookupTask(service);
        audiolookuptask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Audio[]{audio});
        // The count drops as soon as the lookup is launched, not when it finishes.
        service.boundClients = -1 + service.boundClients;
        if (service.quitRequested)
            cancel();
        service.quitIfIdle();
    }
}
