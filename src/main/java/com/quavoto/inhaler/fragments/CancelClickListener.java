/*
 * Negative-button listener for the add-link dialog; a click does nothing beyond the dialog's own
 * dismissal.
 */
package com.quavoto.inhaler.fragments;

import android.content.DialogInterface;

class CancelClickListener implements
		android.content.DialogInterface.OnClickListener {
	final GroupLinksFragment host;
	CancelClickListener(GroupLinksFragment host)
	{
		this.host = host;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
};
