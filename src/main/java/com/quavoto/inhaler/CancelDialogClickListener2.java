/*
 * Negative button of the friend-request dialog; it cancels the dialog it receives, which also runs
 * any cancel listener set on it.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDialogClickListener2 implements DialogInterface.OnClickListener{

	final FriendRequestDialogListener parent;

	CancelDialogClickListener2(FriendRequestDialogListener t) {
		parent=t;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
