/*
 * Sends the dialog's typed text as a message on a background thread when the send button is
 * pressed.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class SendChatMessageListener implements DialogInterface.OnClickListener {
    final GroupsFragment owner;
	final EditText text;
	final long peerId,userId;
    SendChatMessageListener(GroupsFragment owner,EditText text,long userid,long peerid) {
        this.owner = owner;
		this.text = text;
		peerId=peerid;
		userId=userid;
    }

    public void onClick(DialogInterface dialog, int which) {
    	// The fragment's ownerName goes into the slot that SendMessageTask5 reads as the
    	// attachment string.
    	new SendMessageTask5(owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,text.getText().toString(),owner.ownerName,userId,peerId);
    }
}
