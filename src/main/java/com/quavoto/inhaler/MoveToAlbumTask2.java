/*
 * Moves the owner's selected audio into an existing album through the API and shows a toast naming
 * the audio and the album. The audio is taken from owner.selectedAudio in onPreExecute, on the
 * main thread, before the background call. The album arrives as params[0], as
 * AlbumPickerClickListener passes it.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Audio;
import com.perm.kate.api.AudioAlbum;

class MoveToAlbumTask2 extends AsyncTask<Object, Void, Void> {
	Audio audio;
	AudioAlbum album;
	final AudioListFragment owner;
	boolean success = true;

	MoveToAlbumTask2(AudioListFragment audioListFragment) {
		owner = audioListFragment;
	}

	protected Void moveAudio(Object[] params) {
		album = (AudioAlbum) params[0];
		try {
			owner.api.moveAudioToAlbum(Long.valueOf(audio.aid), null, Long.valueOf(album.album_id));
		} catch (Exception ex) {
			success = false;
			helper.WriteError("Can't get audios. " + ex.getMessage());
		}
		return null;
	}

	protected void showResult(Void result) {
		super.onPostExecute(result);
		try {
			if (success) {
				
				// Fills moved_to_album with two values, "artist - title" and the album title;
				// artist A and title B give "A - B".
				final String msg= String.format(owner.getString(R.string.moved_to_album), audio.artist+" - "+audio.title,album.title);
						
				Toast.makeText(owner.getActivity(), msg,
						Toast.LENGTH_SHORT).show();

			}
		} catch (Exception ex) {
			helper.WriteError("Can't set audios. " + ex.getMessage());
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		audio = owner.selectedAudio;
	}

	@Override
	protected Void doInBackground(Object[] params) {
		return moveAudio(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}
}
