/*
 * Creates a new album with a given title and moves an audio into it behind a spinner dialog, then
 * toasts the result. The audio and title come from the execute arguments, with args[0] an Audio
 * and args[1] a String, rather than from the fragment. The background step creates the album and
 * uses the returned id for the move. It marks success only when the move call returns the string
 * "1"; any exception also marks failure.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Audio;

class MoveToNewAlbumTask extends AsyncTask<Object, Void, Void> {
	Audio audio;
	ProgressDialog dialog;
	boolean success = true;
	String title;
	final AudioPlayerFragment fragment;
	MoveToNewAlbumTask(AudioPlayerFragment fragment){
		this.fragment = fragment;
	}
	protected Void moveToNewAlbum(Object... args) {
		audio = (Audio)args[0];
		title = (String) args[1];
		try {
			final long albumID = fragment.api.createAudioAlbum(title, (Long) null);
			final String result = fragment.api.moveAudioToAlbum(Long.valueOf(audio.aid), null, Long.valueOf(albumID));
			// A result other than "1" counts as failure even though nothing threw.
			success = result.equals("1");
		} catch (Exception e) {
			success = false;
			helper.WriteError("Can't get audios. " + e.getMessage());
		}
		return null;
	}

	protected void showNewAlbumResult(Void res) {
		super.onPostExecute(res);
		try {
			// Closed first so the spinner goes away whether or not the move succeeded.
			dialog.cancel();
			if (success) {
				String message = String.format(fragment.getString(R.string.moved_to_album), 
						audio.artist+" - "+audio.title,title);
				Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			helper.WriteError("Can't set audios. " + e.getMessage());
		}
	}
	
	@Override
	protected void onPostExecute(Void res) {
		showNewAlbumResult(res);
	}
	
	@Override
	protected Void doInBackground(Object... params) {
		return moveToNewAlbum(params);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(fragment.getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(fragment.getString(R.string.plasewait));
		dialog.show();
	}

}
