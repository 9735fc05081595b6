/*
 * Cancel button handler for the repost dialog: cancelling closes it, and nothing is posted.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final BookmarksFragment fragment;
	CancelDialogListener(BookmarksFragment fragment) {
		this.fragment = fragment;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
