/*
 * Cancels the dialog whose button was pressed, whatever the button index.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDialogListener7 implements DialogInterface.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	CancelDialogListener7( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();

	}

}
