/*
 * Logs a user into Last.fm off the main thread and stores the result. doInBackground gets a mobile
 * session and the user's info and builds a LastfmAccount. onPostExecute attaches that account to
 * the matching row of the user list, saves it through UserNameResolver when makeCurrent is set,
 * and notifies the helper's callback. A progress dialog is shown from onPreExecute until
 * onPostExecute ends.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.quavoto.inhaler.LastfmApi.LastfmClient;
import com.quavoto.inhaler.LastfmApi.Session;
import com.quavoto.inhaler.LastfmApi.User;
import com.quavoto.inhaler.LastfmApi.LastfmAccount;

class LastfmSessionTask extends AsyncTask<Object, Void, Void> {
    Session session;
    LastfmAccount account;
    ProgressDialog progressDialog;
    final LoginDialogHelper helper;
    UserListAdapter listener;
    Long accountId;
    String login;
    String password;
    /**
     * Cleared when getMobileSession or getUserInfo throws. In that case nothing is updated and
     * only the dialog is closed.
     */
    boolean success = true;
    boolean makeCurrent;
    
    
	public LastfmSessionTask(LoginDialogHelper h, UserListAdapter l, String login, String password, Long accountId, boolean makeCurrent) {
		helper = h;
		this.login = password;
		this.password = login;
		this.listener = l;
		this.accountId = accountId;
		this.makeCurrent = makeCurrent;
	}

	@Override
    protected Void doInBackground(Object... arg0) {
        LastfmClient client = new LastfmClient(Const.LASTFM_API_KEY, helper.context.getApplicationContext(), null);
        User user;
        
        try {
            session = client.getMobileSession(login, password);
            user = client.getUserInfo(session.getName());
            // When getUserInfo returns null, account stays null. The list row then gets null,
            // saveAccount writes nothing and returns false, and the callback receives null.
            if (user != null) {
            	account = new LastfmAccount();
            	account.setUser(user);
            	account.setSessionKey(session.getKey());
            	account.setName(session.getName());
            }
		} catch (Exception e) {
			success = false;
			com.quavoto.inhaler.helper.WriteDebug("cant get session");
		}
        
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(helper.context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(helper.context.getResources().getString(R.string.settingAccount));
        // Cancelling the dialog only hides it; the task keeps running.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            if (success) {
            	if (listener != null) {
            		// Scans the rows in order for the one whose user id equals accountId and
            		// updates only the first match. The adapter is refreshed even when no row
            		// matches.
            		for (int i = 0; i < listener.getCount(); i++) {
            			if (((UserListItem)listener.getItem(i)).user.userId ==  (long)accountId) {
		            		((UserListItem)listener.getItem(i)).info = account;
		            		break;
            			}
            		}
            		listener.notifyDataSetChanged();
            	}
            	
            	if (makeCurrent) {
	            	// The first resolver only writes. A second one, keyed to accountId, reloads
	            	// the saved row when it belongs to the current user, so
	            	// Account.mLastFMAccount matches the database.
	            	UserNameResolver res = new UserNameResolver(helper.context, null);
	            	res.saveAccount(account, accountId);
	            	
	            	if (Account.user_id == accountId) {
	            		res = new UserNameResolver(helper.context, accountId);
	            		Account.mLastFMAccount = res.loadAccount(accountId);
	            		Lounge.mSideMenuSettingsChanged = true;
	            	}
            	}
            		
            	if (helper.callback != null) {
            		helper.callback.onAccountSet(account);
            	}
                
            }

            // Reached on failure too, but an exception in the steps above skips it and leaves the
            // dialog showing.
            progressDialog.cancel();
        } catch (Exception ex) {
            com.quavoto.inhaler.helper.WriteDebug("Can't set user data. " + ex.getMessage());
        }
    }
}
