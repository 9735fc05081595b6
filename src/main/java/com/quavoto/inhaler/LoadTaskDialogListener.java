/*
 * Starts a LeaveGroupTask when the dialog button is clicked.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.Build;

class LoadTaskDialogListener implements DialogInterface.OnClickListener {
	private final GroupActivity activity;

	LoadTaskDialogListener(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// executeOnExecutor exists only from API 11, so older devices call execute, and newer ones
		// go through activity.runTask.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			new LeaveGroupTask(activity).execute();
		} else {
			activity.runTask(new LeaveGroupTask(activity));
		}
	}
}
