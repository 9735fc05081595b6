/*
 * Dialog button handler that only cancels its dialog. The click never uses the fragment it holds.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final GroupProfileFragment fragment;

	DismissDialogListener(GroupProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {   
		dialog.cancel();
	}  
}
