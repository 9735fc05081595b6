/*
 * Plays a message's audio attachments starting at a given track, then opens MainFragmentActivity
 * on the music-player fragment. The track list is rebuilt from the message on every click, so it
 * always follows the message's current attachments.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.Utils;
import com.perm.kate.api.Message;
import com.perm.kate.api.Attachment;

import java.util.ArrayList;

class AudioListClickListener implements View.OnClickListener {
	final Message message;
	final MessageView owner;
	final int position;

	AudioListClickListener(MessageView owner, Message message,
			int position) {
		this.owner = owner;
		this.message = message;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		ArrayList songs = new ArrayList();
		for (int i = 0; i < message.attachments.size(); i++) {
			if (message.attachments.get(i).type.equals("audio"))
				songs.add(message.attachments.get(i).audio);
		}

		// position is used directly as an index into songs, which holds only audio attachments in
		// attachment order, so callers must count audio attachments alone, not all attachments.
		helper.startAudioService(Lounge.context, songs, position);

		// The intent is built with the application context but started through owner.context, so
		// the activity is launched from the view's own context.
		Intent intent = new Intent(owner.context.getApplicationContext(),
				MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
		owner.context.startActivity(intent);
	}
}
