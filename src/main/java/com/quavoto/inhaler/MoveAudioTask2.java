/*
 * Creates a new VK audio album and moves one audio into it, as an AsyncTask. A spinner dialog
 * covers the work, moveToAlbum runs on the worker thread, and finishMove reports success with a
 * toast.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Audio;

class MoveAudioTask2 extends AsyncTask<Object, Void, Void> {
    ProgressDialog progressDialog;
    Audio audio;

    boolean success = true;
    String albumTitle;
    final MusicPlayerFragment owner;

    MoveAudioTask2(MusicPlayerFragment owner) {
        this.owner = owner;
    }

    /**
     * params must hold an Audio and then the album title; a wrong type or a shorter array throws
     * here, before the try block, and fails the task.
     */
    protected Void moveToAlbum(Object... params) {
        audio = (Audio) params[0];
        albumTitle = (String) params[1];
        try {
            // Create an album
            long albumId = owner.vkApi.createAudioAlbum(albumTitle, (Long) null);

            // Move the audio to the album
            String setResponse = owner.vkApi.moveAudioToAlbum(audio.aid, null, albumId);

            // Check result
            if (setResponse.equals("1")) {
                // Only the reply "1" from moveAudioToAlbum counts as success; any other reply, or
                // an exception from either call, leaves success false and no toast is shown.
                success = true;
            } else {
                success = false;
            }

        } catch (Exception ex) {
            success = false;
            helper.WriteError("Can't get audios. " + ex.getMessage());
        }
        return null;
    }

    protected void finishMove(Void result) {
        super.onPostExecute(result);
        try {
            // The dialog is cancelled whether or not the move worked.
            progressDialog.cancel();
            if (success) {
                // moved_to_album takes two strings, "artist - title" and the album title, for
                // example "Artist - Song" and "Favourites".
                String msg = String.format(owner.getString(R.string.moved_to_album),
                        audio.artist + " - " + audio.title, albumTitle);
                Toast.makeText(owner.getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            helper.WriteError("Can't set audios. " + ex.getMessage());
        }
    }

    @Override
    protected Void doInBackground(Object[] params) {
        return moveToAlbum(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishMove(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(owner.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(owner.getString(R.string.plasewait));
        progressDialog.show();
    }
}
