/*
 * Moves the lyrics fragment through its load states: onPreExecute shows the progress bar and hides
 * the text, doInBackground fills fragment.mLyrics through the fragment's api, and onPostExecute
 * shows the text only if success stayed true, hiding the progress bar either way.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

/**
 * Fetches lyrics for fragment.mLyricsId off the UI thread, then shows them.
 */
class LyricsLoadTask extends AsyncTask<Void, Void, Void>{
	boolean success=true;
	final LyricsFragment fragment;
	LyricsLoadTask(LyricsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		
		fragment.mProgressBar.setVisibility(View.VISIBLE);
		fragment.mLyricsTextView.setVisibility(View.GONE);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try{
			fragment.mLyrics=fragment.api.getLyrics(Long.valueOf(fragment.mLyricsId));
		} catch (Exception e) {			
			// On failure mLyrics is not displayed and the text view stays hidden, leaving only the
			// debug log.
			success=false;
			helper.WriteDebug("Can't get audios. "+e.getMessage());
		}
		
		return null;
	}
		
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);		
		try {
			if (success){
				fragment.mLyricsTextView.setText(fragment.mLyrics);
				fragment.mLyricsTextView.setVisibility(View.VISIBLE);
			}
			fragment.mProgressBar.setVisibility(View.GONE);
		} catch (Exception e) {
			helper.WriteDebug("Can't set audios. "+e.getMessage());
		}
	}
}
