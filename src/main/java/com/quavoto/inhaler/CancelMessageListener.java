/*
 * Cancel button handler for the message compose dialog: cancelling closes it, so SendMessageTask
 * never starts.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelMessageListener implements DialogInterface.OnClickListener {
	final BookmarksFragment fragment;
	CancelMessageListener(BookmarksFragment fragment) {
		this.fragment = fragment;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
