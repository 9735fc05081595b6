/*
 * Adds the fragment's current track to the user's own audio list on a background thread, then
 * reports back on the UI thread. onPreExecute copies fragment.currentAudio into audio.
 * doInBackground calls the API's addAudio with that track's aid and owner id and stores the
 * returned id. onPostExecute runs its UI work only when no exception was raised: it tells
 * AudioPlaybackService the track's add state changed, shows a toast and refreshes the add menu
 * item. The success flag, written by the worker and read on the UI thread, is the only link
 * between the two phases.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Audio;

class AddAudioTask2 extends AsyncTask {
    /**
     * Id the API returns for the added copy; it stays null if the call throws.
     */
    Long newAudioId;
    /**
     * Starts true and is cleared only when the API call throws, so onPostExecute skips all UI work
     * on failure.
     */
    boolean success;
    Audio audio;
    final MusicPlayerFragment fragment;

    AddAudioTask2(MusicPlayerFragment parent) {
        fragment = parent;
        success = true;
    }

    protected Void addAudio(Object params[]) {
        try {
            newAudioId = fragment.vkApi.addAudio(Long.valueOf(audio.aid), Long.valueOf(audio.owner_id), (Long) null);
        } catch (Exception exception) {
            success = false;
            helper.WriteError((new StringBuilder()).append("Can't get audios. ").append(exception.getMessage()).toString());
        }
        return null;
    }

    protected void onAddFinished(Void result) {
        super.onPostExecute(result);
        try {
            if (success) {
                Intent intent = new Intent(fragment.getActivity(), AudioPlaybackService.class);
                intent.setAction("com.quavoto.inhaler.music.action.CHANGEAUDIOADDSTATE");
                intent.putExtra("aid", audio.aid);
                intent.putExtra("state", true);
                fragment.getActivity().startService(intent);
                // The added copy gets a new id and owner
                if (audio.aid == fragment.currentAudio.aid)
                {
                    // Only when the fragment still shows the track this task added; currentAudio
                    // may have moved on while the request ran.
                    fragment.currentAudio.owner_id = Account.user_id;
                    fragment.currentAudio.aid = newAudioId;
                }
                String s = String.format(fragment.getString(R.string.audio_added), new Object[]{
                        (new StringBuilder()).append(audio.artist).append(" - ").append(audio.title).toString()
                });
                Toast.makeText(fragment.getActivity(), s, Toast.LENGTH_SHORT).show();
                fragment.updateAddMenuItem();
            }
        } catch (Exception exception) {
            helper.WriteError((new StringBuilder()).append("Can't set audios. ").append(exception.getMessage()).toString());
        }
    }

    @Override
    protected Void doInBackground(Object params[]) {
        return addAudio(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onAddFinished((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Copied on the UI thread before the worker starts, so the API call and the toast both use
        // this track even if currentAudio changes meanwhile.
        audio = fragment.currentAudio;
    }
}
