package com.quavoto.views;

import android.view.View;

import com.quavoto.inhaler.Utils;
import com.perm.kate.api.ai;

class MessageTimeClickListener implements View.OnClickListener {
	final ai message;
	final MessageView owner;

	MessageTimeClickListener(MessageView owner, ai message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		// Values above 1000000000 go to openGroup as 1000000000 minus the value. For example,
		// 1000000005 gives -5.
		if (message.b_3 > 1000000000L)
			Utils.openGroup(1000000000L - message.b_3);
		else
			Utils.openUser(message.b_3);
	}
}
