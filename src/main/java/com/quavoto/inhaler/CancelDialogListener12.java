/*
 * Dialog button handler that cancels the dialog it is attached to, whatever button index it
 * receives.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDialogListener12 implements DialogInterface.OnClickListener
{
	final ProfileFragment fragment;

	CancelDialogListener12(ProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int i)
	{
		dialog.cancel();
	}
}
