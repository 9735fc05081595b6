package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class CaptchaClickListener implements DialogInterface.OnClickListener
{
	final NewsFragment2 owner;
	final EditText input;
	final com.perm.kate.api.KException error;
	GroupCreatorFragment fragment;
	
	CaptchaClickListener(NewsFragment2 owner, EditText view, com.perm.kate.api.KException exception)
	{
		this.owner = owner;
		input = view;
		error = exception;
	}

	CaptchaClickListener(GroupCreatorFragment groupCreatorFragment, com.perm.kate.api.KException exception,
	                     EditText output) {
		this.owner = null;
		this.fragment = groupCreatorFragment;
		this.error = exception;
		this.input = output;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// From GroupCreatorFragment: starts a new GroupCreateTask with the captcha sid and the typed
		// text as key, in the order createGroup reads them.
		if (fragment != null) {
			(new GroupCreateTask(this.fragment)).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					this.error.captcha_sid, input.getText().toString());
			return;
		}
		// Retries the load with error.captcha_sid and the typed answer. Nothing happens if the text is null.
		if (input.getText() != null)
		{
			owner.loadNews(error.captcha_sid, input.getText().toString());
		}
	}
}
