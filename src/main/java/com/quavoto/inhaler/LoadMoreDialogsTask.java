package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.User;
import com.perm.kate.api.ai;

import java.util.ArrayList;

/**
 * Fetches the next 200 dialogs from unreadOffset, fetches their users, then merges both into the
 * shared AppState lists on the UI thread.
 */
class LoadMoreDialogsTask extends AsyncTask<Void, Void, Void> {
    final DialogsFragment fragment;
    boolean succeeded;
    ArrayList dialogs;
    ArrayList users;

    LoadMoreDialogsTask(DialogsFragment parent) {
        fragment = parent;
        succeeded = true;
        dialogs = new ArrayList();
        users = new ArrayList();
    }

    protected Void loadMoreDialogs(Void... params) {
        try {
            // The arguments match LoadInitialDialogsTask except the offset, so pages continue the
            // same query.
            dialogs = fragment.apiClient.a(0L, false, fragment.unreadOffset.intValue(), 200, Integer.valueOf(8));

            ArrayList uids = new ArrayList();
            for (int i = 0; i < dialogs.size(); i++) {
                uids.add(Long.valueOf(((ai) dialogs.get(i)).b_3));
            }

            // Example: 200 received at offset 200 makes the next call start at 400.
            fragment.unreadOffset = fragment.unreadOffset.intValue() + dialogs.size();
            users = fragment.apiClient.a(uids, null, null, null, null, null);
            // Users accumulate across loads in AppState.dialogUsers, which showMoreDialogs matches
            // against.
            AppState.dialogUsers.addAll(users);
        } catch (Exception ex) {
            succeeded = false;
            Utils.log("can't get dialogs. " + ex.getMessage());
        }

        return null;
    }

    protected void showMoreDialogs(Void result) {
        super.onPostExecute(result);
        //this code is executed on UI thread

        try {


            if (succeeded) {
                // Appended on the UI thread, after the background work, and before updateList()
                // refreshes the view.
                AppState.dialogs.addAll(dialogs);
                // Every dialog, old and new, is matched again against all accumulated users, and
                // the first match wins. Unlike LoadDialogsTask, m is always overwritten.
                for (int i = 0; i < AppState.dialogs.size(); i++)
                    for (int j = 0; j < AppState.dialogUsers.size(); j++)
                        if (((ai) AppState.dialogs.get(i)).b_3 == ((User) AppState.dialogUsers.get(j))
                                .a) {
                            ((ai) AppState.dialogs.get(i)).o = ((User) AppState.dialogUsers.get(j))
                                    .c;
                            ((ai) AppState.dialogs.get(i)).p = ((User) AppState.dialogUsers.get(j))
                                    .d;
                            ((ai) AppState.dialogs.get(i)).m = ((User) AppState.dialogUsers.get(j))
                                    .j;
                            ((ai) AppState.dialogs.get(i)).i = ((User) AppState.dialogUsers.get(j))
                                    .g;
                            break;
                        }

                fragment.updateList();

            } else {
                Toast.makeText(
                        fragment.getActivity().getApplicationContext(),
                        fragment.getActivity().getApplicationContext()
                                .getResources()
                                .getString(R.string.checkyourconnection),
                        Toast.LENGTH_SHORT).show();
            }

            // swipeRefresh may be null, so the spinner is stopped only when it exists.
            if (fragment.swipeRefresh != null) {
                fragment.swipeRefresh.setRefreshing(false);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadMoreDialogs(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showMoreDialogs(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (fragment.swipeRefresh != null) {
            fragment.swipeRefresh.setRefreshing(true);
        }
    }
}
