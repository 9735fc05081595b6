/*
 * Cancel button of the delete-comment confirmation: it cancels the dialog and does nothing else.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DismissListener3 implements DialogInterface.OnClickListener
{
 
	final CommentActionListener2 parent;

	DismissListener3( CommentActionListener2 parent)
	{
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();

	}

}
