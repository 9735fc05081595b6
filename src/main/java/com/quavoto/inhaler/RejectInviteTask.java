/*
 * Calls leaveGroup for the adapter's selectedGroup in the background. onPreExecute removes the row
 * and redraws before the request is sent. On success, onPostExecute also removes the group from
 * Account.invitesGroups and lowers AppState.inviteCount. On failure it shows a connection toast.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

class RejectInviteTask extends AsyncTask<Void, Void, Void> {

    final GroupInvitesAdapter adapter;

    RejectInviteTask(GroupInvitesAdapter adapter) {
        this.adapter = adapter;
    }

    boolean succeeded = true;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Removal happens before the request and is not reversed if the request fails, so the row
        // stays hidden.
        adapter.groups.remove(adapter.selectedGroup);
        adapter.notifyDataSetChanged();
    }


    protected Void rejectInvite(Void... params) {
        try {
            adapter.api.leaveGroup(adapter.selectedGroup.gid);
        } catch (Exception ex) {
            succeeded = false;
            helper.WriteDebug("ne mogu poluchit " + ex.getMessage());
        }
        return null;
    }

    protected void showRejectResult(Void result) {
        super.onPostExecute(result);

        try {

            if (succeeded) {
                Account.invitesGroups.remove(adapter.selectedGroup);
                AppState.inviteCount--;
            } else {
                Toast.makeText(adapter.activity, R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return rejectInvite(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showRejectResult(result);
    }

}
