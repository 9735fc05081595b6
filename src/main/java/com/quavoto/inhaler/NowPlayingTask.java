/*
 * Background task that sends a now-playing update for one Audio to Last.fm, using the session key
 * of Account.mLastFMAccount. It raises service.boundClients in onPreExecute and makes the network
 * call in sendNowPlaying. In onPostExecute it lowers the count and calls quitIfIdle.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Audio;

class NowPlayingTask extends AsyncTask<Object, Void, Void> {
    Audio audio;

    final AudioPlaybackService service;

    NowPlayingTask(AudioPlaybackService parent) {
        super();
        service = parent;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ++service.boundClients;
    }

    protected Void sendNowPlaying(Object... args) {
        // The Audio must be the first execute argument.
        audio = (Audio)args[0];

        try {
            // The cast narrows duration to int. A null session throws inside the try and is only logged.
            service.lastfmApi.updateNowPlaying(audio.title, audio.artist, Account.mLastFMAccount.getSessionKey(), (int)audio.duration);
        } catch (Exception ex) {
            helper.WriteDebug("Can't set now playing. " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected Void doInBackground(Object... args) { return sendNowPlaying(args); }

    protected void finishNowPlaying(Void v) {
        super.onPostExecute(v);
        --service.boundClients;
        service.quitIfIdle();
    }

    @Override
    protected void onPostExecute(Void v) { finishNowPlaying(v); }
}
