/*
 * Closes the repost dialog by cancelling it when its negative button is pressed, leaving the
 * adapter untouched.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class RepostCancelListener implements DialogInterface.OnClickListener {
	final RepostClickListener2 parent;

	RepostCancelListener(RepostClickListener2 parent) {
		this.parent = parent;
	}

	@Override
	public void onClick( DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
