/*
 * Dialog button handler that finishes the activity whichever button was pressed; it ignores the
 * dialog and which arguments.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	FinishActivityClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
