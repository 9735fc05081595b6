/*
 * Closes the status dialog without starting an update, leaving the group's status unchanged.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class StatusCancelClickListener implements DialogInterface.OnClickListener {
	final EditStatusClickListener parent;

	StatusCancelClickListener(EditStatusClickListener editStatusClickListener) {
		parent = editStatusClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
	}
}
