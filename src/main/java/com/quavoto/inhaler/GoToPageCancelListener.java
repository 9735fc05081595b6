/*
 * Cancel button of the go-to-page dialog: it cancels the dialog and leaves the page unchanged.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class GoToPageCancelListener implements
		DialogInterface.OnClickListener {
	final GoToPageClickListener parent;

	GoToPageCancelListener(GoToPageClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
