/*
 * Filter dialog item handler. It passes the tapped index to selectFilter, cancels the dialog and
 * clears filterDialogShown.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class FirstChoiceListener implements DialogInterface.OnClickListener {
	final GroupProfileFragment fragment;

	FirstChoiceListener(GroupProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.selectFilter(which);
		dialog.cancel();
		fragment.filterDialogShown = false;
	}
}
