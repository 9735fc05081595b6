/*
 * Moves the fragment's current track into a chosen album in the background, then shows a toast
 * naming the track and the album. onPreExecute copies currentAudio, and doInBackground takes the
 * album from the first execute argument and calls moveAudioToAlbum. onPostExecute shows the toast
 * only if the API call did not throw.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Audio;
import com.perm.kate.api.AudioAlbum;

class MoveAudioTask extends AsyncTask {
    Audio audio;
    AudioAlbum album;
    /**
     * Stays true unless the API call throws; it is read on the UI thread after the worker
     * finishes.
     */
    boolean success;
    final MusicPlayerFragment fragment;

    MoveAudioTask(MusicPlayerFragment parent) {
        fragment = parent;
        success = true;
    }

    protected Void moveAudio(Object params[]) {
        // Kept in a field because onPostExecute needs the album title for the toast.
        album = (AudioAlbum) params[0];
        try {
            fragment.vkApi.moveAudioToAlbum(Long.valueOf(audio.aid), null, Long.valueOf(album.album_id));
        } catch (Exception exception) {
            success = false;
            helper.WriteError((new StringBuilder()).append("Can't get audios. ").append(exception.getMessage()).toString());
        }
        return null;
    }

    protected void onMoveFinished(Void result) {
        super.onPostExecute(result);
        try {
            if (success) {
                String s = String.format(fragment.getString(R.string.moved_to_album), new Object[]{
                        (new StringBuilder()).append(audio.artist).append(" - ").append(audio.title).toString(), album.title
                });
                Toast.makeText(fragment.getActivity(), s, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            helper.WriteError((new StringBuilder()).append("Can't set audios. ").append(exception.getMessage()).toString());
        }
    }

    @Override
    protected Void doInBackground(Object params[]) {
        return moveAudio(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onMoveFinished((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Copied on the UI thread so the worker moves the track that was current when the task
        // started.
        audio = fragment.currentAudio;
    }
}
