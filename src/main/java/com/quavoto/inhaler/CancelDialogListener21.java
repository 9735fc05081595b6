/*
 * Dialog button listener whose click cancels the dialog that raised it; it keeps a reference to
 * the profile manager activity.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDialogListener21 implements DialogInterface.OnClickListener {
	final ProfileManagerActivity activity;
	
	CancelDialogListener21(ProfileManagerActivity a){
		activity=a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
