package com.quavoto.inhaler;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener
{
	final GroupProfileFragment	owner;

	CloseDialogListener(final GroupProfileFragment groupprofilefragment)
	{
		owner = groupprofilefragment;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int which)
	{
		// Cancel also fires any cancel listener attached to the dialog.
		dialoginterface.cancel();
	}
}
