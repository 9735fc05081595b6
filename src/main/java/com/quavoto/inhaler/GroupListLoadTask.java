/*
 * Fetches the current account's groups with the "moder" filter and adds each one to the activity's
 * list as a StreamItem. onPreExecute builds the API client and shows progressView, and loadGroups
 * runs the request off the UI thread. showGroups then appends the items, calls refreshItems and
 * hides the progress view whether or not that succeeds.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Group;

import java.util.ArrayList;

class GroupListLoadTask extends AsyncTask<Object, Void, Void> {
    com.perm.kate.api.Api api;
    ArrayList<Group> groups;

    final AudioStreamManagerActivity activity;

    GroupListLoadTask(AudioStreamManagerActivity parent) {
        super();
        activity = parent;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        activity.progressView.setVisibility(View.VISIBLE);
    }

    protected Void loadGroups(Object... args) {
        try {
            // On failure groups stays null, so showGroups adds nothing and only hides the progress
            // view.
            groups = api.getGroups(Account.user_id, null, "", "moder");

        } catch (Exception ex) {
            helper.WriteDebug("Can't get user data. " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected Void doInBackground(Object ... args) { return loadGroups(args); }

    protected void showGroups(Void v) {
        super.onPostExecute(v);
        try {
            if (groups != null) {
                for (int i = 0; i < groups.size(); ++i) {
                    StreamItem item = new StreamItem(activity);
                    // Group ids are stored negated, e.g. gid 42 becomes item id -42.
                    item.id = -groups.get(i).gid;
                    item.title = groups.get(i).name;
                    activity.items.add(item);
                }
                activity.refreshItems();
            }
            activity.progressView.setVisibility(View.GONE);
        }
        catch (Exception ex) {
            helper.WriteDebug("Can't show groups. " + ex.getMessage());
            activity.progressView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostExecute(Void v) { showGroups(v); }
}
