/*
 * Deletes the player's current audio from VK as an AsyncTask. onPreExecute captures
 * owner.currentAudio on the UI thread, so a track change during the task does not change which
 * audio is deleted; removeAudio ignores its parameters. On success finishRemove notifies
 * AudioPlaybackService, shows a toast and refreshes the add menu item.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Audio;

class RemoveAudioTask4 extends AsyncTask<Object, Void, Void> {
    boolean success = true;

    Audio audio;

    final MusicPlayerFragment owner;

    RemoveAudioTask4(MusicPlayerFragment owner) {
        this.owner = owner;
    }


    protected Void removeAudio(Object... params) {
        try {
            // Delete an audio (id, owner id)
            owner.vkApi.deleteAudio(audio.aid, audio.owner_id);

        } catch (Exception ex) {
            // A null audio also lands here, because the NullPointerException is caught, so success
            // turns false and finishRemove does nothing.
            success = false;
            helper.WriteError("Can't get audios. " + ex.getMessage());
        }
        return null;
    }

    protected void finishRemove(Void result) {
        super.onPostExecute(result);
        try {
            if (success) {
                // The service is started with this action, the audio's aid and state false.
                Intent intent = new Intent(owner.getActivity(), AudioPlaybackService.class);
                intent.setAction("com.quavoto.inhaler.music.action.CHANGEAUDIOADDSTATE");
                intent.putExtra("aid", audio.aid);
                intent.putExtra("state", false);
                owner.getActivity().startService(intent);

                String message = String.format(owner.getString(R.string.audio_removed), audio.artist + " - " + audio.title);
                Toast.makeText(owner.getActivity(), message, Toast.LENGTH_SHORT).show();

                // Updated last, after the service has been told the new state.
                owner.updateAddMenuItem();
            }
        } catch (Exception ex) {
            helper.WriteError("Can't set audios. " + ex.getMessage());
        }
    }

    @Override
    protected Void doInBackground(Object[] params) {
        return removeAudio(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishRemove(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        audio = owner.currentAudio;
    }
}
