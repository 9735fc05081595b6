/*
 * Dialog click handler whose onClick body is empty, so a press runs none of its own code.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	NoOpDialogListener( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		
	}

}
