/*
 * Moves the fragment's current audio into an existing album chosen by the caller, then toasts the
 * outcome. The album is passed as the first execute argument and read in the background step. The
 * audio is snapshotted from currentAudio in onPreExecute. success is cleared only when the API
 * call throws.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Audio;
import com.perm.kate.api.AudioAlbum;

class MoveToAlbumTask extends AsyncTask<Object, Void, Void> {
	Audio audio;
	AudioAlbum album;
	boolean success = true;
	final AudioPlayerFragment fragment;
	MoveToAlbumTask(AudioPlayerFragment fragment){
		this.fragment = fragment;
	}
	protected Void moveToAlbum(Object... args) {
		album = (AudioAlbum)args[0];
		try {
			// The second argument is null; the album id comes from the passed album.
			fragment.api.moveAudioToAlbum(Long.valueOf(audio.aid), null, Long.valueOf(album.album_id));
		} catch (Exception e) {
			success = false;
			helper.WriteError("Can't get audios. " + e.getMessage());
		}
		return null;
	}

	protected void showMoveResult(Void res) {
		super.onPostExecute(res);
		try {
			if (success) {
				// The format string receives the track as "artist - title" and the album's title.
				String message = String.format(fragment.getString(R.string.moved_to_album), audio.artist+" - "+audio.title,album.title);
				Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			helper.WriteError("Can't set audios. " + e.getMessage());
		}
	}
	
	@Override
	protected void onPostExecute(Void res) {
		showMoveResult(res);
	}

	@Override
	protected Void doInBackground(Object... params) {
		return moveToAlbum(params);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		audio = fragment.currentAudio;
	}

}
