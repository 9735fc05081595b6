package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Group;

/**
 * Loads one group off the UI thread and only logs it. args[0] must be the group id as a String, or
 * the cast throws outside the try.
 */
class GroupLoadTask extends AsyncTask<Object, Void, Void> {
    com.perm.kate.api.b api;
    Group group;
    boolean success = true;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built when the task starts, so it uses whatever token Session2 holds at that moment.
        api = new com.perm.kate.api.b(Session2.accessToken, AppConfig.appId);
    }

    protected Void loadGroup(Object... args) {
        String groupId = (String)args[0];

        Utils.logDebug(groupId);
        try {
            group = api.c(groupId, null);
        } catch (Exception ex) {
            // A failed call skips the post step entirely; the error is only logged.
            success = false;
            Utils.logDebug("Can't get user status. " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected Void doInBackground(Object ... args) { return loadGroup(args); }

    protected void displayGroup(Void result) {
        super.onPostExecute(result);
        if (success) {
            try {
                if (group != null) {
                    Utils.logDebug(group.a);
                }
            } catch (Exception ex) {
                Utils.logDebug("Can't set user data. " + ex.getMessage());
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) { displayGroup(result); }
}
