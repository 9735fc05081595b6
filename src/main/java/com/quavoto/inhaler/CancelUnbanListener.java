/*
 * Cancel handler for the unban confirmation; it does nothing, and the dialog still closes on the
 * click.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelUnbanListener implements DialogInterface.OnClickListener {
	final UnbanItemClickListener clickListener;
	CancelUnbanListener(UnbanItemClickListener clickListener) {
		this.clickListener = clickListener;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
	}
}
