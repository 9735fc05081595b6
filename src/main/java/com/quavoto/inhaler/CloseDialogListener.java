/*
 * Dialog button handler that cancels the clicked dialog, ignoring which button fired; it also
 * holds the group fragment.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener
{
	final GroupProfileFragment	owner;

	CloseDialogListener(final GroupProfileFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
