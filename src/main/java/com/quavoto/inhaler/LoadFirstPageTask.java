/*
 * Fetches the current account's audio albums into owner.albums while a spinner dialog is shown,
 * then opens the move-to-album dialog. The spinner is created in onPreExecute and cancelled in
 * showResult before the success check, so it also closes on failure. On failure the move dialog
 * does not open.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class LoadFirstPageTask extends AsyncTask<Object, Void, Void> {
	ProgressDialog progressDialog;
	final AudioListFragment owner;
	boolean success = true;

	LoadFirstPageTask(AudioListFragment audioListFragment) {
		owner = audioListFragment;
	}

	protected Void loadFirstPage(Object[] params) {
		try {
			// This list is the one AlbumPickerClickListener later indexes with which - 1.
			owner.albums = owner.api
					.getAudioAlbums(Long.valueOf(Account.user_id), Integer.valueOf(0),
							Integer.valueOf(100));
		} catch (Exception ex) {
			success = false;
			helper.WriteError("Can't get audios. " + ex.getMessage());
		}
		return null;
	}

	protected void showResult(Void result) {
		super.onPostExecute(result);
		try {
			progressDialog.cancel();
			if (success) {
				owner.showMoveToAlbumDialog();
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
		return loadFirstPage(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}
}
