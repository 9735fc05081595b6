/*
 * Button handler that cancels its dialog on any press, so the dialog's cancel path runs rather
 * than a plain dismiss.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DismissDialogListener3 implements DialogInterface.OnClickListener
{
	final ProfileFragment fragment;

	DismissDialogListener3(ProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int i)
	{
		dialog.cancel();
	}
}
