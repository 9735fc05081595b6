/*
 * Background task that sets the broadcast status for one Audio on the service's streamIds through
 * vkApi. onPreExecute raises service.boundClients on the UI thread, doInBackground hands off to
 * lookupAudio, and onPostExecute lowers the count again and calls quitIfIdle.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Audio;

class AudioLookupTask extends AsyncTask<Object, Void, Void> {
    Audio audio;

    final AudioPlaybackService service;

    AudioLookupTask(AudioPlaybackService parent) {
        super();
        service = parent;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ++service.boundClients;
    }

    protected Void lookupAudio(Object... args) {
        // Expects the Audio as the first execute argument; a missing or wrong-typed argument
        // throws here, outside the try.
        audio = (Audio)args[0];

        try {

            // The key is owner_id and aid joined by an underscore, e.g. 5 and 17 give "5_17". The return
            // value is discarded.
            service.vkApi.audioSetBroadcast(String.valueOf(audio.owner_id) +
                    "_" + String.valueOf(audio.aid), service.streamIds);

        } catch (Exception ex) {
            // Failures are only logged and the task still ends normally through onPostExecute.
            helper.WriteDebug("Can't get user data. " + ex.getMessage());
        }

        return null;
    }

    @Override
    protected Void doInBackground(Object ... args) { return lookupAudio(args); }

    protected void finishLookup(Void v) {
        super.onPostExecute(v);
        --service.boundClients;
        service.quitIfIdle();
    }

    @Override
    protected void onPostExecute(Void v) { finishLookup(v); }
}
