/*
 * Send button handler. Nothing happens while the input is empty and there are no attachments. An
 * admin who is not editing picks the sender through SendChoiceDialogListener; everyone else
 * uploads directly with false.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;

class SendClickListener2 implements View.OnClickListener {

	final VideoFragment fragment;

	SendClickListener2(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	@Override
	public void onClick(View v) {
		// Example: an empty input with one attachment still sends, and so does whitespace-only
		// text, since length counts every character.
		if (fragment.commentEditText.length() > 0 || fragment.attachCount != 0) {
			// While editing, the choice dialog is skipped and false is always passed.
			if(fragment.isAdmin && !fragment.isEditing) {
				AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
				String[] items = {
                        fragment.getString(R.string.from_me),
                        fragment.getString(R.string.from_group)
                        };
				builder.setTitle(fragment.getString(R.string.send));
				builder.setItems(items, new SendChoiceDialogListener(this));
			    builder.show();
			} else
				new UploadCommentTask(fragment).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						false);
		}
	}

}
