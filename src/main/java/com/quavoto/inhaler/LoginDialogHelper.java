/*
 * Builds and shows the Last.fm login dialog. LastfmSessionTask later reads this helper's context
 * for its progress dialog, resources and database, and reads its optional callback to report the
 * new account.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class LoginDialogHelper {
	Context context;
	/**
	 * May be null, in which case LastfmSessionTask notifies no one. It must be set before the
	 * session task finishes for the account to be delivered.
	 */
	OnAccountSetListener callback;

	public LoginDialogHelper(Context context) {
		super();
		this.context = context;
	}

	
	public void setCallback(OnAccountSetListener callback) {
		this.callback = callback;
	}


	public void showLoginDialog(Long accountId, UserListAdapter listener, boolean saveCurrentUser) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);	
		View view = View.inflate(context, R.layout.last_fm_login_dialog, null);
		EditText loginField = (EditText)view.findViewById(R.id.login);
		EditText passwordField = (EditText)view.findViewById(R.id.password);
		
		
        alert.setPositiveButton("OK", new LoginConfirmListener(this, listener, passwordField, loginField, accountId, saveCurrentUser));
        
        alert.setNegativeButton(context.getString(R.string.cancel), new LoginCancelListener(this));
        
        alert.setView(view);    
        alert.show();
	}

}
