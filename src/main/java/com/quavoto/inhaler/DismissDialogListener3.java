package com.quavoto.inhaler;

import android.content.DialogInterface;

/**
 * Cancels the dialog rather than dismissing it, so an OnCancelListener also runs.
 */
class DismissDialogListener3 implements DialogInterface.OnClickListener
{
	final ProfileFragment fragment;

	DismissDialogListener3(ProfileFragment profileFragment1)
	{
		fragment = profileFragment1;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.cancel();
	}
}
