/*
 * Confirms a repost dialog by reposting the chosen post with the typed comment on a background
 * thread through SetLikeTask3.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class RepostConfirmListener implements DialogInterface.OnClickListener {
    final GroupsFragment owner;
	final EditText text;
	final long ownerId,itemId;
	final int position;
	final boolean silent;
    RepostConfirmListener(GroupsFragment owner,EditText text,long peerid,long userid,int position,boolean repostToComments) {
        this.owner = owner;
		this.text = text;
		ownerId=peerid;
		itemId=userid;
		this.position=position;
		silent=repostToComments;
    }

    public void onClick(DialogInterface dialog, int which) {
    	String comment = text.getText().toString();
		// The trailing 0L is the reply id; silent, set from repostToComments, makes the task skip
		// updating the feed's counters.
		new SetLikeTask3(owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,ownerId,itemId,position,comment,silent,0L);
    }
}
