/*
 * Loads the top artists for the parent genre from Last.fm and binds them to the owning
 * AudioGridFragment's grid. onPreExecute builds the client and shows the progress bar on the UI
 * thread, doInBackground stores the result in AppState.audios, and onPostExecute hides the
 * progress bar and sets the adapter only if the fetch threw nothing.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.quavoto.inhaler.LastfmApi.LastfmClient;

class LoadAudiosTask2 extends AsyncTask<Void, String, Void>
{
	final AudioGridFragment owner;
	LastfmClient api;
	/**
	 * Cleared by a failed fetch, in which case no adapter is set and the grid stays empty.
	 */
	boolean success = true;

	LoadAudiosTask2(AudioGridFragment fragment) {
		owner = fragment;
	}

	protected Void fetchAudios(Void... unused) {
		try	{
			// The owner's parent fragment must be a GenrePagerFragment; an empty genre tag is
			// still sent as is.
			AppState.audios = api.getTopArtistsByTag(((GenrePagerFragment)owner.getParentFragment()).getGenreName());
		}
		catch (Exception ex) {
			success = false;
			helper.WriteError("Can't get audios. " + ex.getMessage());
		}
		return null;
	}


	protected void showAudios(Void result) {
		super.onPostExecute(result);
		try {
			owner.progressBar.setVisibility(View.GONE);
			if (success) {
				owner.adapter = new ArtistListAdapter(owner.getActivity(), AppState.audios);
				owner.gridView.setAdapter(owner.adapter);
			}
		} catch (Exception ex) {
			helper.WriteError("Can't set audios. " + ex.getMessage());
		}
	}

	@Override	protected Void doInBackground(Void... params) {
		return fetchAudios(params);
	}

	@Override	protected void onPostExecute(Void result) {
		showAudios(result);
	}

	@Override	protected void onPreExecute() {
		super.onPreExecute();
		api = new LastfmClient(Const.LASTFM_API_KEY, owner.getActivity(), null);
		owner.progressBar.setVisibility(View.VISIBLE);
	}
}
