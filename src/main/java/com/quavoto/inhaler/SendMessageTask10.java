/*
 * Sends a message with one attachment in the background through vkApi.sendMessage, then shows a
 * sent toast if no exception was thrown; failures are only logged.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

class SendMessageTask10 extends AsyncTask<Object, Void, Void> {
		Boolean success = true;
		Long userId;
		Long peerId;
		String text;
		String attachment;
		ArrayList<String> attachments;

		SendMessageTask10(ProfileFragment fragment) {
			this.fragment = fragment;
		}

		final ProfileFragment fragment;

		@Override
		protected Void doInBackground(Object... params) {
			return sendMessage(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			showMessageSent(result);
		}

		/**
		 * params are text, attachment, peerId and userId in that order; the single attachment is
		 * wrapped in a one-element list, so a null attachment still gives a list of size one.
		 */
		protected Void sendMessage(Object... params) {
			text = (String) params[0];
			attachment = (String) params[1];
			peerId = (Long) params[2];
			userId = (Long) params[3];

			try {
				attachments = new ArrayList<String>();
				attachments.add(attachment);
				fragment.vkApi
						.sendMessage(peerId, userId, text, null, null, attachments, null,
								null, null, null, null);

			} catch (Exception ex) {
				helper.WriteError("Can't send message. " + ex.getMessage());
				success = false;
			}
			return null;
		}

		protected void showMessageSent(Void unused) {
			// No toast appears on failure, because success is cleared only in the catch above.
			super.onPostExecute(unused);
			try {
				if (success) {
					Toast.makeText(fragment.getActivity(), R.string.messagesent,
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception ex) {
				helper.WriteDebug("lol");
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();

		}
	}
