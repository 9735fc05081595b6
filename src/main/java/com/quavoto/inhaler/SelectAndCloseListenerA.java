/*
 * Applies the chosen filter index, closes the dialog, and then clears the activity's
 * selectingFilter flag.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class SelectAndCloseListenerA implements DialogInterface.OnClickListener {
	final GroupActivity activity;

	SelectAndCloseListenerA(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		activity.selectFilter(item);
		dialog.cancel();
		activity.selectingFilter = false;
	}
}
