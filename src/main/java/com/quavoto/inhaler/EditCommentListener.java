package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

//Listener for editing a comment
class EditCommentListener implements DialogInterface.OnClickListener {
	final TopicFragment fragment;
	final Boolean fromGroup;
	final com.perm.kate.api.KException comment;
	final EditText input;

	EditCommentListener(TopicFragment fragment, Boolean fromGroup, com.perm.kate.api.KException comment, EditText input) {
		this.fragment = fragment;
		this.fromGroup = fromGroup;
		this.comment = comment;
		this.input = input;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(DialogInterface dialog, int whatButton) {
		 PhotoUploadTask3 task=new PhotoUploadTask3(fragment);
		 // Same task as a plain send, but with fromGroup, comment.captcha_sid and the edited text in place
		 // of false, null, null. The text is read when OK is tapped.
		 task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fromGroup, comment.captcha_sid, input.getText().toString());
	}
}
