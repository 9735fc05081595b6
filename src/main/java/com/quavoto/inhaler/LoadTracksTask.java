/*
 * Loads Last.fm tracks off the main thread for a TrackListFragment. onPreExecute hides the list,
 * shows the progress bar and loads the fade-in animation. The background step fetches an artist's
 * top tracks or the account's recent tracks into fragment.tracks, and onPostExecute then binds
 * them and fades the list in. The success flag carries a failure from the background step to the
 * UI step.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class LoadTracksTask extends AsyncTask {

	final TrackListFragment fragment;
	/**
	 * Set false only when the fetch throws; the progress bar then stays visible and the list stays
	 * hidden.
	 */
	boolean success = true;
	Animation fadeIn;
	
	LoadTracksTask(TrackListFragment fragment) {
		this.fragment = fragment;
	}
	
	protected Void fetchTracks(Object... args) {
		try {
			// For any other mode nothing is fetched and success stays true, so the UI step still
			// swaps the progress bar for the list, and showTracks binds nothing if tracks is null.
			if (fragment.mode == TrackListFragment.modeTopTracks) {
				fragment.tracks = fragment.lastfmClient.getArtistTopTracks(fragment.artistName, null, 200);
			} else if (fragment.mode == TrackListFragment.modeRecent) {
				fragment.tracks = fragment.lastfmClient.getRecentTracks(200, Account.mLastFMAccount.getName(), 0);
			}
		} catch (Exception e) {
			success = false;
			helper.WriteError("Can't get audios. " + e.getMessage());
		}
		return null;
	}
	
	/**
	 * The raw AsyncTask type forces Object signatures, so these overrides only forward to the
	 * typed helpers.
	 */
	@Override protected Object doInBackground(Object[] args) {
		return fetchTracks(args);
	}
	
	protected void applyTracks(Void res) {
		super.onPostExecute(res);
		try {
			if (success) {
				fragment.showTracks();
				fragment.listView.setVisibility(View.VISIBLE);
				fragment.progressBar.setVisibility(View.GONE);
				fragment.listView.startAnimation(fadeIn);
			}
		} catch (Exception e) {
			helper.WriteError("Can't set audios. " + e.getMessage());
		}
	}
	
	@Override protected void onPostExecute(Object v) {
		applyTracks((Void) v);
	}
	
	@Override protected void onPreExecute() {
		super.onPreExecute();
		fragment.listView.setVisibility(View.GONE);
		fragment.progressBar.setVisibility(View.VISIBLE);
		// Loaded before the background work starts, so it is ready when applyTracks starts it.
		fadeIn = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.fade_in);
	}
}
