/*
 * Negative-button listener for the edit-link dialog; a click takes no action, so the typed text is
 * never applied.
 */
package com.quavoto.inhaler.fragments;

import android.content.DialogInterface;

class CancelDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final GroupLinksFragment host;
	CancelDialogListener(GroupLinksFragment host)
	{
		this.host = host;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
};
