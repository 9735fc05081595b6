/*
 * Dialog button handler that only cancels its dialog, leaving all owner fragment state unchanged.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final AddWallPostFragment owner;

	DialogDismissListener(AddWallPostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
