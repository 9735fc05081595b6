/*
 * Dialog button handler that calls activity.confirm() and then activity.proceed(), in that order,
 * on every click.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ConfirmClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		 activity.confirm();
		 activity.proceed();
	}
}
