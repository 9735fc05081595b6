/*
 * Cancel button handler for the community compose dialog: cancelling closes it, so LikeTask never
 * starts.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelGroupMessageListener implements DialogInterface.OnClickListener {
	final BookmarksFragment fragment;
	CancelGroupMessageListener(BookmarksFragment fragment) {
		this.fragment = fragment;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
