/*
 * Handles a choice in a list dialog whose first entry opens the create-playlist dialog for the
 * current audio. Any later entry starts a MoveToAlbumTask on the thread pool with the matching
 * fragment.albums item.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.perm.kate.api.AudioAlbum;

class AlbumChoiceListener implements DialogInterface.OnClickListener {
	final AudioPlayerFragment fragment;  
	AlbumChoiceListener(AudioPlayerFragment fragment) {this.fragment = fragment;}
	 @Override
	 public void onClick(DialogInterface dialog, int which) {				
		 if (which != 0) {
			 // Entry 0 is the create option, so list entries are shifted by one: which 3 reads
			 // albums.get(2).
			 AudioAlbum album = (AudioAlbum) fragment.albums.get(which-1);
			 MoveToAlbumTask albumTask = new MoveToAlbumTask(fragment);					 
			 albumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, album);
		 } else {
			 fragment.showCreatePlaylistDialog(fragment.currentAudio);
		 }
		 // Cleared on both branches.
		 fragment.showAlbumPickerOnResume = false;
	 }
}
