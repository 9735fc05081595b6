/*
 * Fetches the group invites in the background into the global Account.invitesGroups. Back on the
 * UI thread it wraps them in a new GroupInvitesAdapter and stops the refresh spinner. The
 * succeeded flag, cleared by any exception during the fetch, decides whether the adapter is
 * replaced.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class LoadInvitesTask extends AsyncTask<Void, Void, Void> {

    boolean succeeded = true;
    final InvitesFragment fragment;

    LoadInvitesTask(InvitesFragment fragment) {
        this.fragment = fragment;
    }

    protected Void fetchInvites(Void... params) {
        try {
            // On failure Account.invitesGroups keeps its previous value.
            Account.invitesGroups = fragment.api.getGroupsInvites(0, 300);
        } catch (Exception ex) {
            succeeded = false;
            helper.WriteDebug("Can't get group invites. " + ex.getMessage());
        }
        return null;
    }

    protected void showInvites(Void result) {
        super.onPostExecute(result);

        try {
            // The new adapter wraps Account.invitesGroups itself. On failure the old list stays, but
            // the spinner still stops.
            if (succeeded) {
                fragment.adapter = new GroupInvitesAdapter(fragment.getActivity(), Account.invitesGroups);
                // A new adapter also means a new filter, so any text filter applied to the old
                // adapter no longer applies.
                fragment.listView.setAdapter(fragment.adapter);
            }
            fragment.swipeRefresh.setRefreshing(false);
        } catch (Exception ex) {
            // Errors while binding are only logged, and if one happens before
            // setRefreshing(false), that call is skipped.
            helper.WriteDebug("Can't set group invites. " + ex.getMessage());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return fetchInvites(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showInvites(result);
    }

}
