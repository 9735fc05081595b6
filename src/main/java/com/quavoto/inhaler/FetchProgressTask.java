/*
 * Loads the current user's audio albums into the fragment behind a spinner dialog, then opens the
 * album picker. onPreExecute shows the dialog. doInBackground fetches up to 100 albums from offset
 * 0 and stores them in fragment.albums. onPostExecute dismisses the dialog and calls
 * showAlbumPicker only when no exception occurred.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class FetchProgressTask extends AsyncTask<Object, Void, Void> {
	ProgressDialog dialog;
	boolean success = true;
	final AudioPlayerFragment fragment;
	FetchProgressTask(AudioPlayerFragment fragment){
		this.fragment = fragment;
	}
	protected Void loadProgress(Object... args) {
		try {
			fragment.albums = fragment.api.getAudioAlbums(Long.valueOf(Account.user_id), Integer.valueOf(0), Integer.valueOf(100));
		} catch (Exception e) {
			success = false;
			helper.WriteError("Can't get audios. " + e.getMessage());
		}
		return null;
	}

	protected void showLoadResult(Void res) {	
		super.onPostExecute(res);
		try {
			// Cancelled before success is checked, so the spinner also closes on failure.
			dialog.cancel();
			if (success) {
				fragment.showAlbumPicker();
			}
		} catch (Exception e) {
			helper.WriteError("Can't set audios. " + e.getMessage());
		}
	}
	
	@Override
	protected void onPostExecute(Void res) {
		showLoadResult(res);
	}
	
	@Override
	protected Void doInBackground(Object... params) {
		return loadProgress(params);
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
