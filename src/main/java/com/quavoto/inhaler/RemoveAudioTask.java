/*
 * Deletes an audio album through the parent MusicTabsFragment's apiClient on a background thread.
 * Back on the UI thread, it shows a toast naming the album and has the parent start loading again.
 * A failed delete is only logged.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.AudioAlbum;

class RemoveAudioTask extends AsyncTask<Object, Void, Void> {
	AudioAlbum album;
	/**
	 * Starts true and becomes false only when the delete call throws; onPostExecute reads it to
	 * decide whether to toast and reload.
	 */
	boolean succeeded = true;
	final PlaylistsFragment fragment;
	
	RemoveAudioTask(PlaylistsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Object... data) {
    	// data[0] must be an AudioAlbum. It is kept in the field so onPostExecute can use its
    	// title.
    	album = (AudioAlbum) data[0];
    	try {
    		((MusicTabsFragment)fragment.getParentFragment()).apiClient.deleteAudioAlbum(album.album_id, null);
        } catch (Exception ex) {
        	succeeded = false;
        	helper.WriteError("Can't get audios. " + ex.getMessage());
        }
    	
        return null;
    }
	
	@Override
    protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Any exception here, such as getString failing once the fragment is no longer attached,
		// is caught and logged.
		try {
			if (succeeded) {
				// audio_removed is a format string that takes the album title as its argument.
				String MESSAGE_NAME =  String.format(fragment.getString(R.string.audio_removed), album.title);
				Toast.makeText(fragment.getActivity(), MESSAGE_NAME, Toast.LENGTH_SHORT).show();
				((MusicTabsFragment)fragment.getParentFragment()).startLoading();
			}
        } catch (Exception ex) {
        	helper.WriteError("Can't set audios. " + ex.getMessage());
        }
	}
}
