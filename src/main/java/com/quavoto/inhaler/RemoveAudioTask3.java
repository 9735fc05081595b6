/*
 * Deletes one audio through the API on a background thread and, on success, shows a toast built
 * from the audio_removed string with "artist - title". A failure is logged and no toast appears.
 * removeAudio stores the audio in a field so that showResult can name it afterwards.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Audio;

class RemoveAudioTask3 extends AsyncTask<Object, Void, Void> {
	Audio audio;
	final AudioListFragment owner;
	boolean success = true;

	RemoveAudioTask3(AudioListFragment audioListFragment) {
		owner = audioListFragment;
	}

	/**
	 * params[0] must be an Audio. Its aid and owner_id fields go to the API call.
	 */
	protected Void removeAudio(Object[] params) {
		audio = (Audio) params[0];
		try {
			owner.api.deleteAudio(Long.valueOf(audio.aid), Long.valueOf(audio.owner_id));
		} catch (Exception ex) {
			success = false;
			helper.WriteError("Can't get audios. " + ex.getMessage());
		}
		return null;
	}

	protected void showResult(Void result) {
		super.onPostExecute(result);
		try {
			if (success) {
				
				// Artist A and title B give the argument "A - B".
				final String msg= String.format(owner.getString(R.string.audio_removed), audio.artist+" - "+audio.title);
					
				Toast.makeText(owner.getActivity(), msg,
						Toast.LENGTH_SHORT).show();

			}
		} catch (Exception ex) {
			helper.WriteError("Can't set audios. " + ex.getMessage());
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Object[] params) {
		return removeAudio(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}
}
