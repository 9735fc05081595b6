package com.quavoto.views;

import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Utils;
import com.perm.kate.api.ai;
import com.perm.kate.api.e;

import java.util.ArrayList;

/**
 * Starts playback of the message's audio attachments at position, then opens fragment 27.
 */
class AudioListClickListener implements View.OnClickListener {
	final ai message;
	final MessageView owner;
	final int position;

	AudioListClickListener(MessageView owner, ai message,
			int position) {
		this.owner = owner;
		this.message = message;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		ArrayList songs = new ArrayList();
		// Same filter and order as setAttachments, so position points at the tapped audio.
		for (int i = 0; i < message.j.size(); i++) {
			if (((e) message.j.get(i)).a.equals("audio"))
				songs.add(((e) message.j.get(i)).d);
		}

		Utils.playAudios(songs, position);

		Intent intent = new Intent(owner.activity.getApplicationContext(),
				MainFragmentActivity.class);
		intent.putExtra("fragment", 27);
		owner.activity.startActivity(intent);
	}
}
