/*
 * Sends new status text through the API client in the background and, on success, shows it in the
 * profile's status view. The caller passes the text as the first execute argument. loadUserData
 * stores it in userName so applyResult can display it later on the UI thread. The spinner opened
 * in onPreExecute is closed in applyResult.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class UserDataLoadTask2 extends AsyncTask<Object, Void, Void> {
    final ProfileActivity activity;
    ProgressDialog progressDialog;
    boolean mSuccess = true;
    String userName;

    UserDataLoadTask2(ProfileActivity activity) {
        super();
        this.activity = activity;
    }

    protected Void loadUserData(Object... args) {
        // Needs at least one String argument; this cast runs before the try, so a missing or
        // non-String argument is not caught here.
        userName = (String) args[0];
        try {
            // mSuccess takes the API's boolean result, so a false return also leaves the status
            // view unchanged.
            mSuccess = activity.apiClient.setStatus(userName, (String) null);
        } catch (Exception ex) {
            mSuccess = false;
            helper.WriteError("Can't get user data. " + ex.getMessage());
        }
        return null;
    }

    protected void applyResult(Void result) {
        super.onPostExecute(result);
        try {
            if (mSuccess) {
                // statusView is updated only after a successful call, so it never shows text the
                // server rejected.
                activity.statusView.setText(userName);
            }
            progressDialog.cancel();
        } catch (Exception ex) {
            helper.WriteError("Can't set user data. " + ex.getMessage());
        }
    }

    protected Void doInBackground(Object... params) {
        return loadUserData(params);
    }

    protected void onPostExecute(Void result) {
        applyResult(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity.context);
        progressDialog.setMessage(activity.context.getResources().getString(R.string.plasewait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }
}
