package com.quavoto.inhaler;

import android.content.DialogInterface;

/**
 * AlertDialog buttons close the dialog themselves, so nothing is needed here.
 */
class NoOpDialogListener4 implements DialogInterface.OnClickListener
{
	final ProfileFragment fragment;

	NoOpDialogListener4(ProfileFragment profileFragment1)
	{
		fragment = profileFragment1;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{

	}
}
