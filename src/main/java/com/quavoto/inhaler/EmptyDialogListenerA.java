/*
 * A button handler that does nothing, so pressing the button runs only the dialog's own default
 * handling.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class EmptyDialogListenerA implements DialogInterface.OnClickListener {
	final GroupActivity activity;

	EmptyDialogListenerA(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
	}
}
