package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class SendMessageDialogListener implements DialogInterface.OnClickListener
{
 
	final VkExtendedPostFragment fragment;
	final Boolean asGroup;
	final com.perm.kate.api.KException target;
	final EditText input;

	SendMessageDialogListener( VkExtendedPostFragment fragment, Boolean asGroup, com.perm.kate.api.KException target, EditText input)
	{
		this.fragment = fragment;
		this.asGroup = asGroup;
		this.target = target;
		this.input = input;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The text is read when the button is pressed, not when the dialog was built. target.captcha_sid and
		// the text are the task's two string arguments.
		new AddCommentTask2(fragment, asGroup).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, target.captcha_sid, input.getText().toString());  
	
	}

}
