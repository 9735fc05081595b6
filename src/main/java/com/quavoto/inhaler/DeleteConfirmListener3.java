/*
 * Positive button of the delete confirmation that PostActionListener builds. It starts
 * DeleteItemTask with the post id, the fragment's ownerId and the list position.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class DeleteConfirmListener3 implements DialogInterface.OnClickListener {
		final PostActionListener parent;
		final int position;

		DeleteConfirmListener3(PostActionListener parent, int position) {
			this.parent = parent;
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// position has already had the header views subtracted by PostActionListener.
			new DeleteItemTask(parent.listener.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parent.post.id, parent.listener.fragment.ownerId, position);

		}
	};
