/*
 * Opens a single forwarded message in MainFragmentActivity on the VK single-message fragment. The
 * click copies the sender's names, uid, photo and the unparsed message text into intent extras,
 * along with the list returned by getUnparsedForwardedUsers, so the fragment can rebuild the
 * message without the original Message object.
 */
package com.quavoto.views;

import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.helper;
import com.perm.kate.api.Message;

import java.util.ArrayList;

class ForwardedMessageClickListener implements View.OnClickListener {
		final Message message;
		final MessageView owner;

		ForwardedMessageClickListener(MessageView owner, Message message) {
			this.owner = owner;
			this.message = message;
		}

		@Override
		public void onClick(View v) {

				Intent intentfw = new Intent(owner.context
						.getApplicationContext(), MainFragmentActivity.class);
				intentfw.putExtra("fragment", Const.FRAGMENT_CODE_VKSINGLEMESSAGE);
				intentfw.putExtra("first_name", message.first_name);
				intentfw.putExtra("last_name", message.last_name);
				intentfw.putExtra("uid", message.uid);
				intentfw.putExtra("photo", message.user_photo);
				// The message is passed in its unparsed form, which leaves the parsing to the
				// receiving fragment; the forwarded users travel alongside it as a separate string
				// list.
				intentfw.putExtra("unparsedMessage", message.unparsed);
				intentfw.putStringArrayListExtra("users_fwd",
						message.getUnparsedForwardedUsers());
				// getUnparsedForwardedUsers() is called a second time only for logging; the extra above keeps the result
				// of its own call.
				ArrayList<String> se = message.getUnparsedForwardedUsers();
				for (int i = 0; i < se.size(); i++)
					helper.WriteDebug("SUUUS " + se.get(i));
				owner.context.startActivity(intentfw);
		}
	}
