package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.widget.EditText;

class CaptchaClickListener implements DialogInterface.OnClickListener
{
	final NewsFragment2 owner;
	final EditText input;
	final com.perm.kate.api.KException error;
	
	CaptchaClickListener(NewsFragment2 owner, EditText view, com.perm.kate.api.KException exception)
	{
		this.owner = owner;
		input = view;
		error = exception;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Retries the load with error.captcha_sid and the typed answer. Nothing happens if the text is null.
		if (input.getText() != null)
		{
			owner.loadNews(error.captcha_sid, input.getText().toString());
		}
	}
}
