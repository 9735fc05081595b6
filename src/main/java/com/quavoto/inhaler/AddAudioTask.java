/*
 * Adds the fragment's current audio to the user's audios through the API off the UI thread, then
 * reports the result. onPreExecute snapshots currentAudio so the background call and the result
 * step use the same track even if the fragment moves on. doInBackground keeps the returned id and
 * clears success on any exception. On success, onPostExecute tells the playback service the add
 * state changed, rewrites currentAudio if it is still the same track, shows a toast and refreshes
 * the add menu items.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Audio;

class AddAudioTask extends AsyncTask<Object, Void, Void> {
	Audio audio;
	Long newAudioId;
	/**
	 * Starts true and is cleared only when the API call throws; it is read in the result step.
	 */
	boolean success = true;
	final AudioPlayerFragment fragment;
	AddAudioTask(AudioPlayerFragment fragment){
		this.fragment = fragment;
	}
	protected Void addAudio(Object... args) {
		try {
			// The third argument is a null Long; the returned id is sent to the service and used
			// to rewrite currentAudio.
			newAudioId = fragment.api.addAudio(Long.valueOf(audio.aid), Long.valueOf(audio.owner_id), (Long) null);
		} catch (Exception e) {
			success = false;
			helper.WriteError("Can't get audios. " + e.getMessage());
		}
		return null;
	}

	protected void showAddResult(Void res) {	
		super.onPostExecute(res);
		try {
			if (success) {
				final Intent selectIntent = new Intent(fragment.getActivity(), AudioPlaybackService.class);
				selectIntent.setAction("com.quavoto.inhaler.music.action.CHANGEAUDIOADDSTATE");
				selectIntent.putExtra("aid", audio.aid);
				selectIntent.putExtra("new_aid", newAudioId);
				selectIntent.putExtra("state", true);
				fragment.getActivity().startService(selectIntent);
				
				// The added copy now belongs to the current user
				if (audio.aid == fragment.currentAudio.aid) {
					fragment.currentAudio.owner_id = Account.user_id;
					fragment.currentAudio.aid =newAudioId;
				}
				String message = String.format(fragment.getString(R.string.audio_added), audio.artist+" - "+audio.title);
				Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
				fragment.updateAddMenuItems();
			}
		} catch (Exception e) {
			helper.WriteError("Can't set audios. " + e.getMessage());
		}
	}
	
	@Override
	protected void onPostExecute(Void res) {
		showAddResult(res);
	}
	
	@Override
	protected Void doInBackground(Object... params) {
		return addAudio(params);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		audio = fragment.currentAudio;
	}

}
