/*
 * Runs in three phases as an AsyncTask. onPreExecute shows the loading state, doInBackground
 * fetches dialogs and their senders' profiles, and onPostExecute merges names and photos into the
 * messages and installs the adapter. The fragment fields unreadOffset, adapter, listView and
 * noDataView pass this result on to the UI and to later LoadMoreDialogsTask runs.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.perm.kate.api.User;
import com.perm.kate.api.Message;

import java.util.ArrayList;

/**
 * The first load or reload fetches up to 200 dialogs from offset 0. It replaces Account.vkDialogs
 * and Account.vkDialogsUsers and builds a new adapter.
 */
class LoadInitialDialogsTask extends AsyncTask<Void, Void, Void> {
    final DialogsFragment fragment;
    boolean succeeded;
    /**
     * Starts as an empty list so the UI step never sees null, and becomes Account.vkDialogs only
     * when the load succeeds.
     */
    ArrayList dialogs;

    LoadInitialDialogsTask(DialogsFragment parent) {
        fragment = parent;
        succeeded = true;
        dialogs = new ArrayList();
    }

    protected Void loadInitialDialogs(Void... params) {
        try {
            dialogs = fragment.apiClient.getMessages(0L, false, 0, 200, Integer.valueOf(8));

            // Collects each message's uid, duplicates included, as the id list for a single
            // getProfiles call.
            ArrayList uids = new ArrayList();
            for (int i = 0; i < dialogs.size(); i++) {
                uids.add(Long.valueOf(((Message) dialogs.get(i)).uid));
            }

            // Account.vkDialogsUsers is replaced here on the background thread, before
            // onPostExecute reads it. If either API call throws, the list keeps its previous
            // contents.
            Account.vkDialogsUsers = fragment.apiClient.getProfiles(uids, null, null, null, null, null);
            // Reset to the count received so LoadMoreDialogsTask continues after it, once the
            // users are fetched too. Example: 200 loaded gives a next offset of 200.
            fragment.unreadOffset = dialogs.size();

        } catch (Exception ex) {
            succeeded = false;
            helper.WriteDebug("can't get dialogs. " + ex.getMessage());
        }

        return null;
    }

    protected void showInitialDialogs(Void result) {
        super.onPostExecute(result);
        //this code is executed on UI thread

        try {

            if (succeeded) {

                // Account.vkDialogs is replaced only on success, so a failed reload leaves the
                // previous list and adapter in place.
                Account.vkDialogs = dialogs;
                // For each message, the first profile with the same uid supplies the names, photo
                // and online flag, and unmatched messages keep their own fields. The cost is
                // messages times profiles.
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

                // Built from Account.vkDialogs and fragment.inDialogActivity, this adapter
                // replaces any previous one on the list view.
                fragment.adapter = new VkDialogsAdapter(fragment.getActivity(), Account.vkDialogs, fragment.inDialogActivity);

                fragment.listView.setAdapter(fragment.adapter);

                // Example: 20 or more rows show the load-more button and 0 rows show the empty
                // view. 1 to 19 rows show neither.
                if (fragment.adapter.getCount() >= 20) {
                    fragment.loadMoreButton.setVisibility(View.VISIBLE);
                } else if (fragment.adapter.getCount() == 0) {
                    fragment.noDataView.showEmpty();
                }

            } else {
                // On failure the error view appears when the list is missing or empty. If rows are
                // already shown, they stay and only a toast appears.
                if (fragment.adapter == null || fragment.adapter.getCount() <= 0) {
                    fragment.noDataView.showError();
                } else {
                    Toast.makeText(
                            fragment.getActivity().getApplicationContext(),
                            fragment.getActivity().getApplicationContext()
                                    .getResources()
                                    .getString(R.string.checkyourconnection),
                            Toast.LENGTH_SHORT).show();
                }
            }

            // The refresh indicator started in onPreExecute is stopped on both outcomes, but an
            // exception thrown earlier in the try skips this line.
            if (fragment.swipeRefresh != null) {
                fragment.swipeRefresh.setRefreshing(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadInitialDialogs(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showInitialDialogs(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (fragment.swipeRefresh != null) {
            fragment.swipeRefresh.setRefreshing(true);
        }

        // showLoading runs before the fetch. Later showEmpty or showError replaces it, and when 1
        // or more rows load, noDataView gets no further call here.
        fragment.noDataView.showLoading();
    }
}
