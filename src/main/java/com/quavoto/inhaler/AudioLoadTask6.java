/*
 * Fetches the popular tracks for the owner fragment's genre on a background thread, then shows
 * them in the fragment's list. owner.isNewList picks both the loading indicator and where the data
 * goes. When it is set, the task shows the progress bar and fills owner.cachedTracks. Otherwise it
 * drives the swipe-refresh spinner and replaces the shared AppState.audios.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class AudioLoadTask6 extends AsyncTask {
	final AudioListFragment4 owner;
	boolean success = true;

	AudioLoadTask6(AudioListFragment4 fragment) {
		this.owner = fragment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (owner.isNewList) {
			owner.progressBar.setVisibility(View.VISIBLE);	
		} else {
			owner.swipeLayout.setRefreshing(true);
		}
	}

	protected Void loadAudios(Object... arg0) {
		try {
			if (owner.isNewList) {
				owner.cachedTracks = owner.api.getPopularAudio(false, owner.genre);
			} else {
				AppState.audios = owner.api.getPopularAudio(false, owner.genre);
			}	
		}
		catch (Exception ex) {
			// A failed fetch only clears success; showAudios then keeps the current adapter and
			// just hides the loading indicators.
			success = false;
			helper.WriteError("Can't get audios. " + ex.getMessage());
		}
		return null;
	}

	protected void showAudios(Void result) {
		super.onPostExecute(result);
		try {
			if (success) {
				if (owner.isNewList) {
					owner.audioAdapter = new AudioAdapter(owner.getActivity(), owner.cachedTracks, false);
				} else {
					owner.audioAdapter = new AudioAdapter(owner.getActivity(), AppState.audios, false);
					owner.audioAdapter.setShadowed(true);
					owner.swipeLayout.setRefreshing(false);
				}
				owner.listView.setAdapter(owner.audioAdapter);
				owner.updateEmptyView();
			}
			owner.progressBar.setVisibility(View.GONE);
			if (!owner.isNewList) {
				owner.swipeLayout.setRefreshing(false);
			}
		}
		catch (Exception ex) {
			helper.WriteError("Can't set audios. " + ex.getMessage());
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadAudios(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showAudios((Void) result);
	}
}
