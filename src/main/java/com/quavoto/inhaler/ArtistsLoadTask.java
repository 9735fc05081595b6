/*
 * Loads artists for the grid fragment in the background and then shows them. onPreExecute swaps
 * the grid for a progress bar. doInBackground stores similar artists or the user's overall top
 * artists in fragment.artists, according to fragment.mode. onPostExecute installs the adapter and
 * fades the grid in.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class ArtistsLoadTask extends AsyncTask<Object, Void, Void> {
	final LastfmGridFragment fragment;
	/**
	 * Set false only by an exception in doInBackground. onPostExecute then does nothing, so the
	 * progress bar stays up.
	 */
	boolean success = true;
	Animation fadeIn;

	ArtistsLoadTask(LastfmGridFragment f) {
		fragment = f;
	}

	@Override
	protected Void doInBackground(Object... arg0) {
		try
		{
			// fragment.mode is read on the worker thread. It is set in onCreate, before
			// onCreateView starts this task.
			if (fragment.mode == LastfmGridFragment.MODE_SIMILAR) {
				fragment.artists = fragment.lastfmApi
						.getSimilarArtists(
								fragment.artistName,
								null);
			} else if (fragment.mode == LastfmGridFragment.MODE_TOP_ARTISTS) {
				// Needs Account.mLastFMAccount. If it is null the call throws, and the load
				// counts as failed.
				fragment.artists = fragment.lastfmApi.getUserTopArtists(
						Account.mLastFMAccount.getName(), "overall", 200, 0);
			} 
		} catch (Exception e) {
			success = false;
			helper.WriteDebug("Can't get audios. " + e.getMessage());
		}
		
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.gridView.setVisibility(View.GONE);
		fragment.progressBar.setVisibility(View.VISIBLE);
		fadeIn = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.fade_in);
	};

	@Override
	protected void onPostExecute(Void res) {
		super.onPostExecute(res);
		try {
			if (success) {
					fragment.showArtists();
					fragment.gridView.setVisibility(View.VISIBLE);
					fragment.progressBar.setVisibility(View.GONE);
					fragment.gridView.startAnimation(fadeIn);
			} 
		} 
		catch (Exception e) {
			helper.WriteDebug("Can't set audios. " + e.getMessage());
		}
	}
}
