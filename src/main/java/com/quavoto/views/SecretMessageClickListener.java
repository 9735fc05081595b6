/*
 * Opens a secret-message attachment in the external app whose package is checked, passing two
 * values from attachment.p as int extras. If that package has no launch intent, the click opens
 * its store page instead.
 */
package com.quavoto.views;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.perm.kate.api.Attachment;

class SecretMessageClickListener implements View.OnClickListener {
		final Attachment attachment;
		final MessageView owner;

		SecretMessageClickListener(MessageView owner,
				Attachment attachment) {
			this.owner = owner;
			this.attachment = attachment;
		}

		@Override
		public void onClick(View v) {
			PackageManager pm = owner.activity.getPackageManager();
			try {
				// Throwing here sends a missing-app case into the same catch branch as a real
				// NameNotFoundException, so a single fallback handles both.
				if (pm.getLaunchIntentForPackage("com.vk.snapster") == null)
					throw new PackageManager.NameNotFoundException();

				Intent intent = new Intent("com.vk.action.OPEN_SECRET_MESSAGE");
				// Both values are narrowed with an int cast before they are put in the intent, so
				// the extras are stored as ints.
				intent.putExtra("SECRET_MESSAGE_ID",
						(int) attachment.p.a);
				intent.putExtra("SECRET_MESSAGE_OWNER_ID",
						(int) attachment.p.b);
				owner.activity.startActivity(intent);
			} catch (PackageManager.NameNotFoundException ex) {
				// The fallback opens the store page through ACTION_VIEW, which the system resolves
				// to whatever can handle the URL.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id=com.vk.snapster"));
				owner.activity.startActivity(i);
			}
		}
	}
