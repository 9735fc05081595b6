/*
 * Handles a choice in the move-to-album dialog. Position 0 opens the create-playlist dialog for
 * owner.selectedAudio, and any other position moves that audio to an existing album on a
 * background thread.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.perm.kate.api.AudioAlbum;

class AlbumPickerClickListener implements DialogInterface.OnClickListener {
	final AudioListFragment owner;

	AlbumPickerClickListener(AudioListFragment audioListFragment) {
		owner = audioListFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Item 0 creates a new playlist, the rest are existing albums
		if (which != 0) {
			// Shifted by one because position 0 is the create entry, so which 3 picks owner.albums
			// index 2.
			AudioAlbum album = (AudioAlbum) owner.albums.get(which - 1);
			new MoveToAlbumTask2(owner).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, album);
		} else
			owner.showCreatePlaylistDialog(owner.selectedAudio);
		
		owner.moveDialogOpen = false;
	}
}
