/*
 * Loads the current account's audios into owner.audios in the background, passing the fixed values
 * 700 and 0, and shows them in the fragment afterwards. The owner's progress bar is shown in
 * onPreExecute and hidden in showResult whether or not the load worked, so an API error only logs
 * and leaves the shown list as it was.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class LoadAudiosTask5 extends AsyncTask<Object, Void, Void> {
	final AudioListFragment owner;
	boolean success = true;

	LoadAudiosTask5(
			AudioListFragment audioListFragment) {
		owner = audioListFragment;
	}

	protected Void loadAudios(Object[] params) {
		try {
			owner.audios = owner.api.getAudio(
					Long.valueOf(Account.user_id), null, false,
					700, 0, null);
		} catch (Exception ex) {
			success=false;
			helper.WriteError("Can't get audios. "+ex.getMessage());
		} 
		return null;
	}

	protected void showResult(Void result) {
		super.onPostExecute(result);
		try {
			if (success) {
				
				owner.showAudios(owner.audios);
				
			}
			owner.progressBar.setVisibility(View.GONE);
		} catch (Exception ex) {
			helper.WriteError("Can't set audios. "+ex.getMessage());
		}
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		owner.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(Object[] params) {
		return loadAudios(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}
}
