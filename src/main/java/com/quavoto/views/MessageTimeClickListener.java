/*
 * Opens the sender's page when a message's time label is clicked, routing uids above 1000000000 to
 * the group screen and all others to the profile screen through helper.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.view.View;

import com.quavoto.inhaler.Utils;
import com.perm.kate.api.Message;

class MessageTimeClickListener implements View.OnClickListener {
	final Message message;
	final MessageView owner;

	MessageTimeClickListener(MessageView owner, Message message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		// Values above 1000000000 go to launchGroupActivity as 1000000000 minus the value. For example,
		// 1000000005 gives -5.
		if (message.uid > 1000000000L)
			helper.launchGroupActivity(Lounge.context, 1000000000L - message.uid);
		else
			helper.launchProfileActivity(Lounge.context, message.uid);
	}
}
