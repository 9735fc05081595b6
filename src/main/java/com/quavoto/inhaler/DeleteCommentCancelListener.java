/*
 * Negative-button handler of the delete-comment confirmation built in CommentMenuActionListener.
 * It cancels that dialog and leaves the comment as it is.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DeleteCommentCancelListener implements DialogInterface.OnClickListener {

        DeleteCommentCancelListener(CommentMenuActionListener commentMenuActionListener) {
		super();
		this.parent = commentMenuActionListener;
	}

		final CommentMenuActionListener parent;

		@Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
		
	}
