/*
 * Dialog button handler whose click does nothing; it only keeps a reference to the group fragment.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class NoOpDialogListener3 implements DialogInterface.OnClickListener
{
	final GroupProfileFragment	owner;

	NoOpDialogListener3(final GroupProfileFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
