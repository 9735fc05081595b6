/*
 * Dialog button handler with no action; any closing of the dialog is left to the dialog itself.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
	final AddWallPostFragment owner;

	EmptyDialogListener(AddWallPostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
