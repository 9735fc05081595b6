/*
 * Dialog button handler that sends the text in the given EditText to uid and chatId by starting
 * SendMessageTask13 on the thread-pool executor.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class SendMessageClickListener3 implements DialogInterface.OnClickListener { 
	EditText message;
	long uid;
	long chatId;
	final VkSingleMessageFragment fragment;
	
	SendMessageClickListener3(VkSingleMessageFragment fragment, long uid, long chatId, EditText message) {
		this.fragment = fragment;
		this.uid = uid;
		this.chatId = chatId;
		this.message = message;
    }
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// The text is read when the button is clicked, not when the listener is built.
    	new SendMessageTask13(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid, chatId, message.getText().toString());
    }
}
