/*
 * Fetches the account's audios through the API on a background thread, stores them in
 * Account.vkMusic and then, on the main thread, plays them through owner.playAllAudios. A failed
 * fetch leaves Account.vkMusic unchanged and only logs an error, so nothing plays.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class LoadAllAudiosTask extends AsyncTask<Void, Void, Void> {
	final AudioPlaylistManager owner;
	boolean success = true;
	
	LoadAllAudiosTask(
			AudioPlaylistManager audioPlaylistManager) {
		owner = audioPlaylistManager;
	}

	protected Void loadAllAudios(Void[] params) {
		try {
			// Replaces Account.vkMusic from the background thread.
			Account.vkMusic = owner.api.getAudio((String) null,
					(Long) null, true);
		} catch (Exception ex) {
			// Written on the background thread and read in showResult, which AsyncTask runs only
			// after doInBackground has finished.
			success=false;
			helper.WriteError("Can't get audios. "+ex.getMessage());
		} 
		return null;
	}

	protected void showResult(Void result) {
		super.onPostExecute(result);
		try {
			if (success && Account.vkMusic != null && !Account.vkMusic.isEmpty()) {
				// Calls back into playAllAudios only when the loaded list has audios.
				owner.playAllAudios();
			}
		} catch (Exception ex) {
			helper.WriteError("Can't set audios. "+ex.getMessage());
		}
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void[] params) {
		return loadAllAudios(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}
}
