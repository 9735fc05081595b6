/*
 * Opens the image viewer on a message's photos when one of them is clicked. It refills four lists
 * kept on the owning MessageView (URLs, photo ids, owner ids and access keys) from the message's
 * attachments, then passes all four and the clicked position to VkImageViewerActivity with
 * from_dialog set.
 */
package com.quavoto.views;

import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.VkImageViewerActivity;
import com.perm.kate.api.Photo;
import com.perm.kate.api.Message;
import com.perm.kate.api.Attachment;

class PhotoClickListener2 implements View.OnClickListener {
		final Message message;
		final int position;
		final MessageView owner;

		PhotoClickListener2(MessageView owner, Message message, int position) {
			this.owner = owner;
			this.message = message;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The lists belong to the owner and are reused on every click, so they are cleared
			// first; without this, entries from earlier clicks would pile up and shift the
			// indexes.
			owner.photos.clear();
			owner.photoIds.clear();
			owner.photoUids.clear();
			owner.photoTokens.clear();
			// Type matching uses contains, so any type string holding "photo" or "graffiti" is
			// accepted. Each match appends exactly one entry to each of the four lists, keeping
			// them index-aligned: entry i in every list describes the same photo.
			for (int i = 0; i < message.attachments.size(); i++)
				if (((Attachment) message.attachments.get(i)).type.contains("photo")
						|| ((Attachment) message.attachments.get(i)).type.contains("graffiti")
						|| ((Attachment) message.attachments.get(i)).type
								.contains("posted_photo")) {
					owner.photos.add(Photo
							.getMaximumPhotoURL(((Attachment) message.attachments.get(i)).photo));
					owner.photoIds
							.add(String.valueOf(((Attachment) message.attachments.get(i)).photo.pid));
					owner.photoUids
							.add(String.valueOf(((Attachment) message.attachments.get(i)).photo.oid));
					owner.photoTokens
							.add(((Attachment) message.attachments.get(i)).photo.access_key);
				}

			Intent intent = new Intent(owner.activity,
					VkImageViewerActivity.class);
			intent.putExtra("uids", owner.photoUids);
			intent.putExtra("pids", owner.photoIds);
			intent.putExtra("tokens", owner.photoTokens);
			intent.putExtra("imagesURLs", owner.photos);
			// position is passed unchanged; the viewer reads it against the filtered photo lists,
			// not against the full attachment list.
			intent.putExtra("position", position);
			intent.putExtra("from_dialog", true);
			owner.activity.startActivity(intent);
		}
	}
