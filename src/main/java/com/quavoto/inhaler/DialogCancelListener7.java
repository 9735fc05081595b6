/*
 * Closes its dialog by calling cancel, which also fires any cancel listener set on that dialog.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DialogCancelListener7 implements DialogInterface.OnClickListener {
	private final PostMenuClickListener parent;

	DialogCancelListener7(PostMenuClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
