/*
 * Confirm handler for a dialog with a text field. It reads the entered text when clicked and runs
 * a MoveToNewAlbumTask on the thread pool with the stored audio and that text.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

import com.perm.kate.api.Audio;

class EditAudioClickListener implements DialogInterface.OnClickListener {
	final AudioPlayerFragment fragment;
	final Audio audio;
	final EditText text;
	EditAudioClickListener(AudioPlayerFragment fragement, Audio audio, EditText text) { 
		this.fragment = fragement;
		this.audio = audio;
		this.text = text;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		MoveToNewAlbumTask albumTask = new MoveToNewAlbumTask(fragment);
		// The text is read at click time, not when the listener is built, so the latest input is
		// the one sent.
		albumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				audio, text.getText().toString());
	}
}
