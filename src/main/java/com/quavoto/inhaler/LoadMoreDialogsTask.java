package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.User;
import com.perm.kate.api.Message;

import java.util.ArrayList;

/**
 * Fetches the next 200 dialogs from unreadOffset, fetches their users, then merges both into the
 * shared Account lists on the UI thread.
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
            dialogs = fragment.apiClient.getMessages(0L, false, fragment.unreadOffset.intValue(), 200, Integer.valueOf(8));

            ArrayList uids = new ArrayList();
            for (int i = 0; i < dialogs.size(); i++) {
                uids.add(Long.valueOf(((Message) dialogs.get(i)).uid));
            }

            users = fragment.apiClient.getProfiles(uids, null, null, null, null, null);
            // Advanced only once the users are fetched too, so a failed load fetches the same batch
            // again. Example: 200 received at offset 200 makes the next call start at 400.
            fragment.unreadOffset = fragment.unreadOffset.intValue() + dialogs.size();
            // Users accumulate across loads in Account.vkDialogsUsers, which showMoreDialogs matches
            // against.
            Account.vkDialogsUsers.addAll(users);
        } catch (Exception ex) {
            succeeded = false;
            helper.WriteDebug("can't get dialogs. " + ex.getMessage());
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
                Account.vkDialogs.addAll(dialogs);
                // Every dialog, old and new, is matched again against all accumulated users, and
                // the first match wins. Unlike LoadDialogsTask, user_photo is always overwritten.
                for (int i = 0; i < Account.vkDialogs.size(); i++)
                    for (int j = 0; j < Account.vkDialogsUsers.size(); j++)
                        if (Account.vkDialogs.get(i).uid == Account.vkDialogsUsers.get(j)
                                .uid) {
                            Account.vkDialogs.get(i).first_name = Account.vkDialogsUsers.get(j)
                                    .first_name;
                            Account.vkDialogs.get(i).last_name = Account.vkDialogsUsers.get(j)
                                    .last_name;
                            Account.vkDialogs.get(i).user_photo = Account.vkDialogsUsers.get(j)
                                    .photo_100;
                            Account.vkDialogs.get(i).online = Account.vkDialogsUsers.get(j)
                                    .online;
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
