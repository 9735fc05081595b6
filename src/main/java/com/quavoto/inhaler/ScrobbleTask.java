/*
 * Background task that scrobbles one Audio's title and artist to Last.fm with the session key of
 * Account.mLastFMAccount. service.boundClients is raised in onPreExecute and lowered in
 * onPostExecute, which then calls quitIfIdle. Errors from the call, including a null account, are
 * only logged.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Audio;

class ScrobbleTask extends AsyncTask<Object, Void, Void> {
    Audio audio;

    final AudioPlaybackService service;

    ScrobbleTask(AudioPlaybackService parent) {
        super();
        service = parent;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ++service.boundClients;
    }

    protected Void scrobble(Object... args) {
        audio = (Audio)args[0];

        try {
            service.lastfmApi.scrobble(audio.title, audio.artist, Account.mLastFMAccount.getSessionKey());
        } catch (Exception ex) {
            helper.WriteDebug("Can't scrobble. " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected Void doInBackground(Object... args) {
        return scrobble(args);
    }

    protected void finishScrobble(Void v) {
        super.onPostExecute(v);
        --service.boundClients;
        service.quitIfIdle();
    }

    @Override
    protected void onPostExecute(Void v) {
        finishScrobble(v);
    }
}
