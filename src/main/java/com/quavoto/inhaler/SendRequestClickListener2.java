/*
 * Send button of the friend-request dialog: copies the typed message into activity.requestMessage
 * before it creates and starts a FriendRequestTask4, stored in activity.friendRequestTask.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.Build;
import android.widget.EditText;

class SendRequestClickListener2 implements android.content.DialogInterface.OnClickListener{

	final FriendRequestDialogListener parent;
	final EditText input;

	SendRequestClickListener2(FriendRequestDialogListener t, EditText e) {
		parent=t;
		input=e;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.requestMessage = input.getText().toString();
		parent.activity.friendRequestTask=new FriendRequestTask4(parent.activity);
		// Below Honeycomb the task's own execute is used; otherwise activity.executeTask starts
		// it.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
			parent.activity.friendRequestTask.execute();
		else{
		parent.activity.executeTask(parent.activity.friendRequestTask);
		}
	}
	
}
