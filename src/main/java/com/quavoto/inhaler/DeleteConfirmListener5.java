/*
 * Positive button of the playlist delete confirmation: starts a RemoveAudioTask for the
 * long-pressed album, reaching the playlists fragment through the delete listener and then the
 * long-click listener.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class DeleteConfirmListener5 implements DialogInterface.OnClickListener {
	final PlaylistDeleteClickListener owner;
	DeleteConfirmListener5(PlaylistDeleteClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		RemoveAudioTask rt = new RemoveAudioTask(owner.owner.fragment);
        rt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner.album);
	}
}
