/*
 * Starts audio playback of every audio attachment in a message when one of them is clicked. It
 * gathers the attachments of type "audio" in message order and hands the list to
 * helper.startAudioService together with the index of the clicked track.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.view.View;

import com.quavoto.inhaler.Utils;
import com.perm.kate.api.Message;
import com.perm.kate.api.Attachment;

import java.util.ArrayList;

class AudioClickListener implements View.OnClickListener {
		final Message message;
		final Attachment audio;
		final MessageView owner;

		AudioClickListener(MessageView owner, Message message,
				Attachment audio) {
			this.owner = owner;
			this.message = message;
			this.audio = audio;
		}

		@Override
		public void onClick(View v) {
			// The list holds only audio entries, so currentIndex counts audio attachments alone.
			// For example, attachments [photo, audio A, audio B] clicked on B give songs [A, B]
			// and index 1.
			ArrayList songs = new ArrayList();
			int currentIndex = 0;
			for (int i = 0; i < message.attachments.size(); i++) {
				Attachment att = message.attachments.get(i);
				if (att.type.equals("audio")) {
					songs.add(att.audio);
					// Matched by audio.aid. If nothing matches, playback starts at 0; if several match,
					// the last one wins.
					if(att.audio.aid==audio.audio.aid)
						currentIndex = songs.size() - 1;
				}
			}

			helper.startAudioService(Lounge.context, songs, currentIndex);
		}
	}
