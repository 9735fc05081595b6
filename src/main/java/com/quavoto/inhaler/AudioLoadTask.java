/*
 * Loads one album's details off the main thread, then reveals the fragment's album views.
 * onPreExecute hides the content, shows the progress bar and loads the fade-in animation.
 * doInBackground fetches the album into the fragment. onPostExecute shows the content with the
 * animation and calls populateViews. If the fetch fails, the loaded flag is cleared and the views
 * stay hidden behind the progress bar.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class AudioLoadTask extends AsyncTask<Object, Void, Void> {
		
		final AlbumFragment fragment;
		boolean loaded = true;
		Animation fadeAnimation;
		
		AudioLoadTask(AlbumFragment fragment){
			super();
			this.fragment = fragment;
		}
		
		protected Void loadAudios(Object... args) {
			try {
				fragment.album = fragment.lastfmClient.getAlbum(fragment.artistName, fragment.albumName, null);
			} catch (Exception e) {
				// The error is logged, not rethrown, because the result step checks this flag
				// instead.
				loaded = false;
				helper.WriteError("Can't get audios. " + e.getMessage());
			}
			return null;
		}

		protected void showResults(Void result) {
			super.onPostExecute(result);
			try{
				if(loaded){
					fragment.scrollView.setVisibility(View.VISIBLE);
					fragment.scrollView.startAnimation(fadeAnimation);
					fragment.progressBar.setVisibility(View.GONE);
					fragment.topLayout.setVisibility(View.VISIBLE);
					fragment.populateViews();
				}
			}catch(Exception e){helper.WriteError("Can't set audios. " + e.getMessage());}
		}
		
		@Override
		protected Void doInBackground(Object... params) {			
			return loadAudios(params);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragment.scrollView.setVisibility(View.GONE);
			fragment.progressBar.setVisibility(View.VISIBLE);
			fragment.topLayout.setVisibility(View.GONE);
			fadeAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.fade_in);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			showResults(result);
		}
	}
