package com.quavoto.views;

import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.VkImageViewerActivity;
import com.perm.kate.api.Photo;
import com.perm.kate.api.ai;
import com.perm.kate.api.e;

/**
 * Opens the image viewer at position over all photo-type attachments of the message.
 */
class PhotoClickListener2 implements View.OnClickListener {
		final ai message;
		final int position;
		final MessageView owner;

		PhotoClickListener2(MessageView owner, ai message, int position) {
			this.owner = owner;
			this.message = message;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The owner's four lists are cleared and refilled together on every click, so index k
			// refers to the same photo in each of them.
			owner.photos.clear();
			owner.photoIds.clear();
			owner.photoUids.clear();
			owner.photoTokens.clear();
			// contains() matches substrings, so any type containing "photo" or "graffiti" is
			// included.
			for (int i = 0; i < message.j.size(); i++)
				if (((e) message.j.get(i)).a.contains("photo")
						|| ((e) message.j.get(i)).a.contains("graffiti")
						|| ((e) message.j.get(i)).a
								.contains("posted_photo")) {
					owner.photos.add(Photo
							.a(((e) message.j.get(i)).b));
					owner.photoIds
							.add(String.valueOf(((e) message.j.get(i)).b.a));
					owner.photoUids
							.add(String.valueOf(((e) message.j.get(i)).b.e));
					owner.photoTokens
							.add(((e) message.j.get(i)).b.u);
				}

			Intent intent = new Intent(owner.activity,
					VkImageViewerActivity.class);
			intent.putExtra("uids", owner.photoUids);
			intent.putExtra("pids", owner.photoIds);
			intent.putExtra("tokens", owner.photoTokens);
			intent.putExtra("imagesURLs", owner.photos);
			intent.putExtra("position", position);
			intent.putExtra("from_dialog", true);
			owner.activity.startActivity(intent);
		}
	}
