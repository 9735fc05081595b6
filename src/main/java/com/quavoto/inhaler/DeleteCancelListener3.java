/*
 * Closes the delete confirmation by cancelling its dialog; no delete task starts, so the comment
 * stays.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DeleteCancelListener3 implements
		DialogInterface.OnClickListener {
	final CommentMenuClickListener parent;

	DeleteCancelListener3(CommentMenuClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
