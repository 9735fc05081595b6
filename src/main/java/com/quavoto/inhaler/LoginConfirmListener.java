/*
 * Positive-button handler for the login dialog. It reads both fields when OK is pressed, not when
 * the dialog is built, and starts a LastfmSessionTask on the thread pool with the stored list
 * adapter, account id and makeCurrent flag.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class LoginConfirmListener implements DialogInterface.OnClickListener {
	final UserListAdapter listener;
	final EditText loginField;
	final EditText passwordField;
	final Long accountId;
	final boolean makeCurrent;
	final LoginDialogHelper helper;
	
	LoginConfirmListener(LoginDialogHelper h, UserListAdapter l, EditText loginField, EditText passwordField, Long accountId, boolean makeCurrent) {
		helper = h;
		listener = l;
		this.loginField = loginField;
		this.passwordField = passwordField;
		this.accountId = accountId;
		this.makeCurrent = makeCurrent;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		LastfmSessionTask t = new LastfmSessionTask(helper, listener, loginField.getText().toString(), passwordField.getText().toString(), accountId, makeCurrent);
		// The cast selects the varargs overload with a null array; the task ignores its
		// parameters.
		t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);   
	}
}
