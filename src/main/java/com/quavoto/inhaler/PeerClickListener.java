/*
 * Runs LikeTask4 on the thread pool when the dialog is confirmed. It passes the post values that
 * AttachChoiceListener left on owner, the typed text, true and peerId.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class PeerClickListener implements DialogInterface.OnClickListener
{
	final NewsFragment2 owner;
	final EditText input;
	final long peerId;
	
	PeerClickListener(NewsFragment2 owner, EditText view, long peerId)
	{
		this.owner = owner;
		input = view;
		this.peerId = peerId;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The ids are read from owner at click time, in the order lastCacheTime (ownerId), then
		// lastFetchTime (itemId).
		new LikeTask4(owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner.lastCacheTime, owner.lastFetchTime, owner.newsCount, input.getText().toString(), true, peerId);
	}
}
