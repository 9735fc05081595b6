/*
 * Looks up one group by id string through a fresh API client and, on success, only writes its gid
 * to the debug log. loadGroup performs the request in the background and clears success on
 * failure. displayGroup checks that flag and the result before logging.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Group;

class GroupLoadTask extends AsyncTask<Object, Void, Void> {
    com.perm.kate.api.Api api;
    Group group;
    boolean success = true;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built when the task starts, so it uses whatever token Account holds at that moment.
        api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
    }

    protected Void loadGroup(Object... args) {
        // Expects the group id as a String in the first execute argument; it is logged before the
        // request.
        String groupId = (String)args[0];

        helper.WriteDebug(groupId);
        try {
            group = api.getGroupById(groupId, null);
        } catch (Exception ex) {
            success = false;
            helper.WriteDebug("Can't get user status. " + ex.getMessage());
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
                    helper.WriteDebug(group.gid);
                }
            } catch (Exception ex) {
                helper.WriteDebug("Can't set user data. " + ex.getMessage());
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) { displayGroup(result); }
}
