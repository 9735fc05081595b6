/*
 * Deletes the fragment's current audio from its owner's audios through the API in the background,
 * then reports the result. onPreExecute snapshots currentAudio, and a thrown exception clears
 * success. On success the playback service receives the same add-state action used for adding,
 * with state false and only the old aid, followed by a toast and a refresh of the add menu items.
 * Unlike adding, currentAudio itself is left unchanged.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Audio;

class RemoveAudioTask2 extends AsyncTask<Object, Void, Void> {
	Audio audio;
	boolean success = true;
	final AudioPlayerFragment fragment;
	RemoveAudioTask2(AudioPlayerFragment fragment){
		this.fragment = fragment;
	}
	protected Void removeAudio(Object... args) {
		try {
			// Both ids come from the snapshot, not from currentAudio, which may have changed in
			// the meantime.
			fragment.api.deleteAudio(Long.valueOf(audio.aid), Long.valueOf(audio.owner_id));
		} catch (Exception e) {
			success = false;
			helper.WriteError("Can't get audios. " + e.getMessage());
		}
		return null;
	}

	protected void showRemoveResult(Void res) {	
		super.onPostExecute(res);
		try {
			if (success) {
				final Intent selectIntent = new Intent(fragment.getActivity(), AudioPlaybackService.class);
				selectIntent.setAction("com.quavoto.inhaler.music.action.CHANGEAUDIOADDSTATE");
				selectIntent.putExtra("aid", audio.aid);
				selectIntent.putExtra("state", false);
				fragment.getActivity().startService(selectIntent);
				
				String message = String.format(fragment.getString(R.string.audio_removed), audio.artist+" - "+audio.title);
				Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
				fragment.updateAddMenuItems();
			}
		} catch (Exception e) {
			helper.WriteError("Can't set audios. " + e.getMessage());
		}
	}
	
	@Override
	protected void onPostExecute(Void res) {
		showRemoveResult(res);
	}
	
	@Override
	protected Void doInBackground(Object... params) {
		return removeAudio(params);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		audio = fragment.currentAudio;
	}

}
