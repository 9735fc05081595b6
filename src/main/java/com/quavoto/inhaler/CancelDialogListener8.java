/*
 * Dialog button handler that cancels the dialog whose button was clicked, keeping a reference to
 * the group fragment.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDialogListener8 implements android.content.DialogInterface.OnClickListener
{
	final GroupProfileFragment	owner;

	CancelDialogListener8(final GroupProfileFragment owner)
	{
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
