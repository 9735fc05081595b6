/*
 * Dialog button handler for entering a comment. It reads the text typed into the given EditText
 * and starts a LikeTask4 on the thread pool, passing the post's owner id, id, list position, the
 * comment, the from_news flag and 0L.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class CommentDialogListener implements
		DialogInterface.OnClickListener {
	final NewsFragment2 fragment;
	
	CommentDialogListener(NewsFragment2 parent, final EditText parm_input, final long parm_owner_id, final long parm_id,final int parm_position, final boolean parm_from_news) {
		fragment = parent;
		input = parm_input;
		owner_id = parm_owner_id;
		id = parm_id;
		position = parm_position;
		from_news = parm_from_news;
	}
	
	final EditText input;
	final long id;
	final long owner_id;
	final int position;
	final boolean from_news;

	public void onClick(DialogInterface dlg, int sumthin) {
		// The text is read when the button is pressed, so whatever the field holds at that moment
		// is sent, including an empty string.
		String comment = input.getText().toString();
		LikeTask4 task = new LikeTask4(fragment);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner_id,
				id, position, comment, from_news, 0L);
	}
}
