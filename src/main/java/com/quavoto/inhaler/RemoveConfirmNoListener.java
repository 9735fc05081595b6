/*
 * Cancel button of the removal dialog. It closes the dialog and leaves the row untouched.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class RemoveConfirmNoListener implements DialogInterface.OnClickListener {
	final RemoveConfirmClickListener parent;

	RemoveConfirmNoListener(RemoveConfirmClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int arg1) {
		dialog.cancel();
	}
}
