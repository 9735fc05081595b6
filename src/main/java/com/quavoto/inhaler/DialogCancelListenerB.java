/*
 * Closes its dialog by calling cancel, which also fires any cancel listener set on that dialog.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DialogCancelListenerB implements DialogInterface.OnClickListener {
	final GroupActivity activity;

	DialogCancelListenerB(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
