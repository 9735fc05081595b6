/*
 * Dialog button handler that calls activity.proceed() only, without the confirm() step that
 * ConfirmClickListener runs first.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class SecondaryDialogClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	SecondaryDialogClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		 activity.proceed();
	}
}
