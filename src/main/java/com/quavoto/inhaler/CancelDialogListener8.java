package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDialogListener8 implements android.content.DialogInterface.OnClickListener
{
	final GroupProfileFragment	owner;

	CancelDialogListener8(final GroupProfileFragment groupprofilefragment)
	{
		owner = groupprofilefragment;
	}

	/**
	 * Cancel fires the dialog's cancel listener, which dismiss would not.
	 */
	public void onClick(DialogInterface dialoginterface, int which)
	{
		dialoginterface.cancel();
	}
}
