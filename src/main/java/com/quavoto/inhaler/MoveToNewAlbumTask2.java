/*
 * Creates a new album with the given name and moves an audio into it, with both API calls made in
 * the background behind a spinner dialog. params must hold the Audio at index 0 and the album name
 * as a String at index 1. It counts as a success only when both calls pass and the move reply
 * equals "1", and only then does a toast name the audio and the new album.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Audio;

class MoveToNewAlbumTask2 extends AsyncTask<Object, Void, Void> {
	ProgressDialog progressDialog;
	Audio audio;
	String albumName;
	final AudioListFragment owner;
	boolean success = true;

	MoveToNewAlbumTask2(AudioListFragment audioListFragment) {
		owner = audioListFragment;
	}

	protected Void moveToNewAlbum(Object[] params) {
		audio = (Audio) params[0];
		albumName = (String) params[1];

		try {
			// The id returned here is the target of the move below, so the two calls must stay in
			// this order.
			long newAlbumId = owner.api.createAudioAlbum(albumName, (Long) null);
			success = owner.api
					.moveAudioToAlbum(Long.valueOf(audio.aid), null, Long.valueOf(newAlbumId))
					.equals("1");

		} catch (Exception ex) {
			success = false;
			helper.WriteError("Can't get audios. " + ex.getMessage());
		}
		return null;
	}

	protected void showResult(Void result) {
		super.onPostExecute(result);
		try {
			// Cancelled before the success check, so the spinner also closes on failure.
			progressDialog.cancel();
			if (success) {

				final String msg = String
						.format(owner.getString(R.string.moved_to_album), audio.artist
								+ " - " + audio.title, albumName);

				Toast.makeText(owner.getActivity(), msg, Toast.LENGTH_SHORT)
						.show();

			}
		} catch (Exception ex) {
			helper.WriteError("Can't set audios. " + ex.getMessage());
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(owner.getActivity());

		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progressDialog.setMessage(owner.getString(R.string.plasewait));

		progressDialog.show();
	}

	@Override
	protected Void doInBackground(Object[] params) {
		return moveToNewAlbum(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}
}
