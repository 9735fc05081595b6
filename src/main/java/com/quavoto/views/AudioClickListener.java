package com.quavoto.views;

import android.view.View;

import com.quavoto.inhaler.Utils;
import com.perm.kate.api.ai;
import com.perm.kate.api.e;

import java.util.ArrayList;

/**
 * Plays every audio attachment of the message as one list, starting at the tapped one.
 */
class AudioClickListener implements View.OnClickListener {
		final ai message;
		final e audio;
		final MessageView owner;

		AudioClickListener(MessageView owner, ai message,
				e audio) {
			this.owner = owner;
			this.message = message;
			this.audio = audio;
		}

		@Override
		public void onClick(View v) {
			ArrayList songs = new ArrayList();
			int currentIndex = 0;
			for (int i = 0; i < message.j.size(); i++) {
				e att = (e) message.j.get(i);
				if (att.a.equals("audio")) {
					songs.add(att.d);
					// Matched by d.a. If nothing matches, playback starts at 0; if several match,
					// the last one wins.
					if(att.d.a==audio.d.a)
						currentIndex = songs.size() - 1;
				}
			}

			Utils.playAudios(songs, currentIndex);
		}
	}
