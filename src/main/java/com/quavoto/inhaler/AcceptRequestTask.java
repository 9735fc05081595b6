/*
 * Background task that calls addFriend for the adapter's selectedUser. onPreExecute runs on the UI
 * thread: it records the user and uid, shows a confirmation toast and drops the row from
 * adapter.users before any network work. doInBackground then makes the API call. If the call did
 * not throw, onPostExecute checks the returned code and updates Account.vkRequestsFriends, the
 * request counter and a FriendsFragment2 host. If the call threw, the user only sees a connection
 * toast.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

//Friends: принять запрос
class AcceptRequestTask extends AsyncTask<Void, Void, Void> {
    final UserListAdapter adapter;
    /**
     * Raw code returned by addFriend; showAcceptResult compares it with 2.
     */
    long result;
    /**
     * Starts true and is cleared only when addFriend throws, so a result other than 2 still counts
     * as success but changes nothing.
     */
    boolean success = true;
    Object user;
    Long uid;

    AcceptRequestTask(UserListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    protected Void acceptRequest(Void[] arg) {
        try {
            // The user and uid are taken in onPreExecute, so later selections do not affect this
            // task.
            result = adapter.api.addFriend(uid, (String) null, (String) null, (String) null);
        } catch (Exception ex) {
            success = false;
            helper.WriteDebug("ne mogu poluchit " + ex.getMessage());
        }

        return null;
    }

    protected void showAcceptResult(Void result) {
        super.onPostExecute(result);
        try {
            if (success) {

                if (this.result == 2) {
                    // Account.vkRequestsFriends and requestCount change only when the call returned 2.
                    Account.vkRequestsFriends.remove(user);
                    Session2.requestCount--;

                    adapter.notifyDataSetChanged();

                    if (adapter.host != null && adapter.host instanceof FriendsFragment2)
                        ((FriendsFragment2) adapter.host).notifyParentIfEmpty();

                }
            } else {
                Toast.makeText(adapter.activity, R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return acceptRequest(params);
    }

    @Override
    protected void onPostExecute(Void signatures) {
        // Display results on UI
        showAcceptResult(signatures);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        user = adapter.selectedUser;
        // A null selectedUser throws here, on the UI thread, before any request is sent.
        uid = Long.valueOf(adapter.selectedUser.uid);
        Toast.makeText(adapter.activity, R.string.requestacceptedok, Toast.LENGTH_SHORT).show();
        // The row disappears before the request runs, and a failed request does not put it back;
        // only the toast tells the user.
        adapter.users.remove(user);
        adapter.notifyDataSetChanged();

    }
}
