/*
 * Dialog button handler whose click body is empty, so pressing its button runs no code of its own.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class NoOpDialogListener4 implements DialogInterface.OnClickListener
{
	final ProfileFragment fragment;

	NoOpDialogListener4(ProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int i)
	{

	}
}
