/*
 * Reposts to the chosen group with the typed comment when the dialog is confirmed.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class SendGroupMessageListener2 implements DialogInterface.OnClickListener {
    final GroupsFragment owner;
	final EditText text;
	final long groupId;
    SendGroupMessageListener2(GroupsFragment owner,EditText text,long groupid) {
        this.owner = owner;
		this.text = text;
		groupId=groupid;
    }

    public void onClick(DialogInterface dialog, int which) {
    	String comment = text.getText().toString();
		// The post comes from the fragment's userId, peerId and position fields at click time;
		// groupId travels as the reply id, and true suppresses the feed update.
		new SetLikeTask3(owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,owner.userId,owner.peerId,owner.position,comment,true,groupId);
    }
}
