/*
 * Reposts the fragment's post or media to a conversation on a worker thread through repostWall.
 * Unless the call is silent, success tints the share button, swaps in the shared icon, sets
 * userReposted and increments repostCount on the post or the media (chosen by isMedia), then
 * refreshes the counts. Failures only write a debug line.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class SendChatMessageTask extends AsyncTask<Object, Object, Void> {
	private Long toId, fromId;
	private Long conversationId;
	boolean success = true;
	String text;
	boolean silent;
	Long messageId;

	final VkExtendedPostFragment fragment;

	SendChatMessageTask(VkExtendedPostFragment f) {
		this.fragment = f;
	}
	
	/**
	 * Arguments in order: from id, to id, text, silent flag, conversation id; the flag is unboxed,
	 * so it must not be null.
	 */
	protected Void sendMessage(Object... nothing) {
		this.fromId = (Long) nothing[0];
		this.toId = (Long) nothing[1];
		this.text = (String) nothing[2];
		this.silent = (Boolean) nothing[3];
		this.conversationId = (Long) nothing[4];
		try {
			messageId = fragment.api.repostWall(fromId, toId, conversationId, true, text, null, null);

		}
		catch (Exception ex) {
            success = false;
            helper.WriteDebug("Can't send message. " + ex.getMessage());
		}
		return null;
	}

	protected void onMessageSent(Void nothing) {
		super.onPostExecute(nothing);
		try {
			// A silent send leaves the UI untouched even on success.
			if (success && !silent) {
				fragment.shareButton.setTextColor(Lounge.mTheme.mLightenColor);
				fragment.shareButton.setImageBitmap(fragment.sharedIcon);
				if (!fragment.isMedia) {
					fragment.post.userReposted = true;
					fragment.post.repostCount++;
				}
				else {
					fragment.media.userReposted = true;
					fragment.media.repostCount++;
				}
				fragment.updateLikeCounts();
			}
		}
		catch (Exception ex) {
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Object... params) {
		return sendMessage(params);
	}

	@Override
	protected void onPostExecute(Void nothing) {
		onMessageSent(nothing);
	}
}
