/*
 * Sends a message with one video attached in the background and shows a short toast if the send
 * did not throw. execute must be given three params in order: the message String, the Video and
 * the recipient's Long id. Wrong types or fewer params throw before the try block is reached.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Video;

import java.util.ArrayList;

class SendVideoMessageTask extends AsyncTask {

	final VideoListFragment fragment;
	String message;
	Video video;
	Long userId;
	boolean success;

	SendVideoMessageTask(VideoListFragment fragment) {
		super();
		this.fragment = fragment;
		success = true;
	}

	protected Void sendVideoMessage(Object... params) {
		message = (String) params[0];
		video = (Video) params[1];
		userId = (Long) params[2];
		try {
			ArrayList<String> attach = new ArrayList<String>();
			// Builds the attachment as "video", owner_id, "_", vid: owner_id = 5 and vid = 7 give "video5_7".
			attach.add("video" + String.valueOf(video.owner_id) + "_"
					+ String.valueOf(video.vid));
			// Only the recipient, the message text and the attachment list carry values; every
			// other argument is 0 or null.
			fragment.apiClient.sendMessage(userId, Long.valueOf(0L), message, null, null,
					attach, null, null, null, null, null);
		} catch (Exception e) {
			// success begins true, so only an exception here suppresses the toast.
			success = false;
			helper.WriteDebug("Can't get wall messages. " + e.getMessage());
		}
		return null;
	}

	protected void showSentToast(Void res) {
		super.onPostExecute(res);
		try {
			if (success)
				Toast.makeText(fragment.context,
						fragment.context.getString(R.string.messagesent),
						Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			helper.WriteDebug("Can't set wall messages. " + e.getMessage());
		}
	}

	@Override
	protected Void doInBackground(Object... params) {
		return sendVideoMessage(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showSentToast((Void) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}
}
