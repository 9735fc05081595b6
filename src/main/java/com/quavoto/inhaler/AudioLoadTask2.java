/*
 * Loads artist info for an ArtistInfoFragment in the background, then swaps the progress bar for
 * the content view once the data arrives.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Background load for ArtistInfoFragment. It hides the scroll view and shows the progress bar,
 * runs fragment.lastfm.getArtistInfo off the UI thread, then fades the content back in.
 */
class AudioLoadTask2 extends AsyncTask<Object, Void, Void>{
	final ArtistInfoFragment fragment;
	/**
	 * Cleared by loadAudios on any exception. When it is false, showAudios leaves the scroll view
	 * hidden and the progress bar showing.
	 */
	boolean success=true;	
	Animation fadeInAnimation;
	
	AudioLoadTask2(ArtistInfoFragment fragment){
		this.fragment=fragment;			
	}

	protected Void loadAudios(Object... args) {
		try {
			// Written on the worker thread. showAudios calls fragment.showArtist only after this,
			// back on the UI thread.
			fragment.artist=fragment.lastfm.getArtistInfo(fragment.artistName, null);			
		} catch (Exception ex) {
			success=false;
			helper.WriteError("Can't get audios. "+ex.getMessage());
		}
		return null;
	}

	protected void showAudios(Void result) {
		super.onPostExecute(result);
		try {
			if (success){
				fragment.showArtist();
				fragment.scrollView.setVisibility(View.VISIBLE);
				fragment.scrollView.startAnimation(fadeInAnimation);
				fragment.progressBar.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			helper.WriteError("Can't set audios. "+ex.getMessage());
		}
	}
	
	@Override protected Void doInBackground(Object... args) {
		return loadAudios(args);
	}
	
	@Override protected void onPostExecute(Void result) {
		showAudios(result);
	}
	
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.scrollView.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);
        // Loaded on the UI thread before the background work starts, so showAudios can start the
        // fade as soon as the data is stored.
        fadeInAnimation=AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.fade_in);
    }
}
