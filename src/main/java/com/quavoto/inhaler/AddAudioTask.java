package com.quavoto.inhaler;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Audio;

/**
 * Adds the current audio in the background. On success it notifies the playback service, shows a
 * toast and refreshes the add menu items.
 */
class AddAudioTask extends AsyncTask<Object, Void, Void> {
	Audio audio;
	Long newAudioId;
	boolean success = true;
	final AudioPlayerFragment fragment;
	AddAudioTask(AudioPlayerFragment fragment){
		this.fragment = fragment;
	}
	protected Void addAudio(Object... args) {
		try {
			newAudioId = fragment.api.a(Long.valueOf(audio.a), Long.valueOf(audio.b_3), (Long) null);
		} catch (Exception e) {
			// When this fails, no intent, toast or menu update follows.
			success = false;
			Utils.logError("Can't get audios. " + e.getMessage());
		}
		return null;
	}

	protected void showAddResult(Void res) {	
		super.onPostExecute(res);
		try {
			if (success) {
				final Intent selectIntent = new Intent(fragment.getActivity(), AudioPlaybackService.class);
				selectIntent.setAction("com.quavoto.inhaler.music.action.CHANGEAUDIOADDSTATE");
				selectIntent.putExtra("aid", audio.a);
				selectIntent.putExtra("state", true);
				fragment.getActivity().startService(selectIntent);
				
				// The added copy now belongs to the current user
				if (audio.a == fragment.currentAudio.a) {
					fragment.currentAudio.b_3 = Session2.owner_id;
					fragment.currentAudio.a =newAudioId;
				}
				String message = String.format(fragment.getString(R.string.audio_added), audio.c+" - "+audio.d);
				Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
				fragment.updateAddMenuItems();
			}
		} catch (Exception e) {
			Utils.logError("Can't set audios. " + e.getMessage());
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
		// Captured on the UI thread before the background call. Later changes to currentAudio
		// don't affect this request.
		audio = fragment.currentAudio;
	}

}
