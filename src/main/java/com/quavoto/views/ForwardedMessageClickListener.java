package com.quavoto.views;

import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Utils;
import com.perm.kate.api.ai;

import java.util.ArrayList;

/**
 * Opens the forwarded message in MainFragmentActivity at fragment 12, passing the sender's name,
 * id and photo and the raw text.
 */
class ForwardedMessageClickListener implements View.OnClickListener {
		final ai message;
		final MessageView owner;

		ForwardedMessageClickListener(MessageView owner, ai message) {
			this.owner = owner;
			this.message = message;
		}

		@Override
		public void onClick(View v) {

				Intent intentfw = new Intent(owner.activity
						.getApplicationContext(), MainFragmentActivity.class);
				intentfw.putExtra("fragment", 12);
				intentfw.putExtra("first_name", message.o);
				intentfw.putExtra("last_name", message.p);
				intentfw.putExtra("uid", message.b_3);
				intentfw.putExtra("photo", message.m);
				intentfw.putExtra("unparsedMessage", message.s);
				intentfw.putStringArrayListExtra("users_fwd",
						message.b());
				// b() is called a second time only for logging; the extra above keeps the result
				// of its own call.
				ArrayList<String> se = message.b();
				for (int i = 0; i < se.size(); i++)
					Utils.log("SUUUS " + se.get(i));
				owner.activity.startActivity(intentfw);
		}
	}
