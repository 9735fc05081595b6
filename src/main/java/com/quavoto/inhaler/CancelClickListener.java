package com.quavoto.inhaler;

import android.content.DialogInterface;

/**
 * Uses cancel() so DismissListener runs and clears isShowing.
 */
class CancelClickListener implements DialogInterface.OnClickListener
{
	CancelClickListener(final AdminRightsDialog a)
	{
		owner = a;
	}
	final AdminRightsDialog owner;
	public void onClick(final DialogInterface dialog, final int which) 
	{
		dialog.cancel();
	}
}
