/*
 * Resolves a user by screen name through a fresh API client and, on success, only logs the user's
 * uid. loadUser performs the request in the background and clears success on failure. displayUser
 * logs only when success held and a user came back.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.User;

class UserLoadTask extends AsyncTask<Object, Void, Void> {
    com.perm.kate.api.Api api;
    User user;
    boolean success = true;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Created when the task starts, using the current Account token.
        api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
    }

    protected Void loadUser(Object... args) {
        // Expects the screen name as a String in the first execute argument.
        String userId = (String)args[0];

        helper.WriteDebug(userId);
        try {
            user = api.getUserByScreenName(userId, null);
        } catch (Exception ex) {
            success = false;
            helper.WriteDebug("Can't get user status. " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected Void doInBackground(Object ... args) { return loadUser(args); }

    protected void displayUser(Void result) {
        super.onPostExecute(result);
        if (success) {
            try {
                if (user != null) {
                    helper.WriteInfo(user.uid);
                }
            } catch (Exception ex) {
                helper.WriteDebug("Can't set user data. " + ex.getMessage());
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) { displayUser(result); }
}
