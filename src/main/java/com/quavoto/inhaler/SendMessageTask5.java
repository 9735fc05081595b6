/*
 * Sends one message through the fragment's api on a background thread and shows a confirmation
 * toast on success. Parameters arrive as text, attachment string, user id and peer id, in that
 * order.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

class SendMessageTask5 extends AsyncTask {

	final GroupsFragment owner;
	Boolean sent = true;
	ArrayList attachments;
	String text,attachment;
	Long peerId,userId;
	SendMessageTask5(GroupsFragment owner) {
		super();
        this.owner = owner;
	}
    @Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

		@Override
		protected Void doInBackground(Object... params) {
			text = (String) params[0];
			attachment = (String) params[1];
			userId = (Long) params[2];
			peerId = (Long) params[3];

			
			try {
				 attachments = new ArrayList();
					attachments.add(attachment);
					owner.api.sendMessage(userId,peerId, text, null, null,attachments,null, null, null,null,null);
			
			} catch (Exception ex) {
				helper.WriteError("Can't send message. " + ex.getMessage());
				// sent starts true and only this failure path clears it, so onPostExecute shows
				// the toast only when sendMessage returned normally.
				sent = false;
			}
			return null;

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try{
			if (sent){
				Toast.makeText(owner.getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();
			}
		}catch(Exception ex){helper.WriteDebug("lol");}
		}

	}
