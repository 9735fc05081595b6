/*
 * Filter dialog item handler. It calls selectFilter with the tapped index, cancels the dialog and
 * clears filterDialogShown.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class SecondChoiceListener implements DialogInterface.OnClickListener {
	final GroupProfileFragment fragment;

	SecondChoiceListener(GroupProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.selectFilter(which);
		dialog.cancel();
		fragment.filterDialogShown = false;
	}
}
