/*
 * Sends a joinGroup answer for the adapter's selectedGroup off the UI thread. onPreExecute removes
 * the row from the adapter's list and redraws at once. doInBackground reads a Boolean answer from
 * the first parameter, calls the API and records any failure in succeeded. onPostExecute then
 * either drops the group from Account.invitesGroups and lowers AppState.inviteCount, or shows a
 * connection toast. Callers must start the task with one Boolean argument.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

class AnswerInviteTask extends AsyncTask<Object, Void, Void> {

    final GroupInvitesAdapter adapter;

    AnswerInviteTask(GroupInvitesAdapter adapter) {
        this.adapter = adapter;
    }

    boolean succeeded = true;
    boolean accept = false;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        adapter.groups.remove(adapter.selectedGroup);
        adapter.notifyDataSetChanged();
    }

    protected Void answerInvite(Object... params) {
        // A missing or non-Boolean first argument throws here, before the try, so it is not caught
        // below.
        accept = (Boolean) params[0];

        try {
            adapter.api.joinGroup(adapter.selectedGroup.gid, accept, null, null);
        } catch (Exception ex) {
            succeeded = false;
            helper.WriteDebug("ne mogu poluchit " + ex.getMessage());
        }

        return null;
    }

    protected void showAnswerResult(Void result) {
        super.onPostExecute(result);

        try {

            if (succeeded) {
                // When the adapter wraps Account.invitesGroups, the row is already gone from it.
                // inviteCount still drops by one.
                Account.invitesGroups.remove(adapter.selectedGroup);
                AppState.inviteCount--;
            } else {
                Toast.makeText(adapter.activity, R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected Void doInBackground(Object... params) {
        return answerInvite(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showAnswerResult(result);
    }

}
