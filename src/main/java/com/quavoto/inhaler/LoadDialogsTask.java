package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.perm.kate.api.User;
import com.perm.kate.api.Message;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a page of 20 dialogs from fragment.offset. It fills in fields from the returned users,
 * checks each dialog for smileys with SmileysHelper, appends it to the adapter and adds the users to
 * Account.vkDialogsUsers.
 */
class LoadDialogsTask extends AsyncTask<Void, Void, Void> {
    final DialogsFragment fragment;
    boolean succeeded;

    LoadDialogsTask(DialogsFragment parent) {
        fragment = parent;
        succeeded = true;
    }

    protected Void loadDialogs(Void... params) {
        try {
            // Pages hold 20 dialogs. The offset advances by the number actually received.
            Account.vkMoreDialogs = null;
            JSONObject resp = fragment.apiClient.executeGetDialogs(Const.VK_DIALOGS_COUNT, fragment.offset,
                    null, null);
            if (resp != null) {
                JSONObject jsonDialogs = resp.optJSONObject("dialogs");
                if (jsonDialogs != null) {
                    JSONArray jsonArray = jsonDialogs.optJSONArray("items");
                    // Results go into shared AppState lists instead of task fields, and
                    // showDialogs reads them from there.
                    Account.vkMoreDialogs = fragment.apiClient.parseMessages(jsonArray, false, 0L, false, 0L);
                }
                JSONArray jsonUsers = resp.optJSONArray("users");
                if (jsonUsers != null) {
                    AppState.loadedUsers = User.parseUsers(jsonUsers);
                }
            }

            // Example: offset 20 with 20 received gives 40 for the next page. If vkMoreDialogs is
            // null, the exception is caught and the load counts as failed.
            fragment.offset += Account.vkMoreDialogs.size();
        } catch (Exception ex) {
            succeeded = false;
            helper.WriteDebug("can't get dialogs. " + ex.getMessage());
        }

        return null;
    }

    protected void showDialogs(Void result) {
        super.onPostExecute(result);
        //this code is executed on UI thread

        try {
            if (succeeded) {
                // Each dialog is matched to users by uid against uid, and the first match wins. The
                // cost is dialogs times users.
                for (int i = 0; i < Account.vkMoreDialogs.size(); i++)
                    for (int j = 0; j < AppState.loadedUsers.size(); j++)
                        if (Account.vkMoreDialogs.get(i).uid == AppState.loadedUsers.get(j).uid) {
                            Account.vkMoreDialogs.get(i).first_name = AppState.loadedUsers.get(j).first_name;
                            Account.vkMoreDialogs.get(i).last_name = AppState.loadedUsers.get(j).last_name;
                            // The user's photo_100 overwrites user_photo only when chat_members is null or empty. Otherwise user_photo
                            // keeps its own value.
                            if (Account.vkMoreDialogs.get(i).chat_members == null
                                    || Account.vkMoreDialogs.get(i).chat_members.size() == 0) //if it's not a chat
                                Account.vkMoreDialogs.get(i).user_photo = AppState.loadedUsers.get(j).photo_100;
                            Account.vkMoreDialogs.get(i).online = AppState.loadedUsers.get(j).online;
                            Account.vkMoreDialogs.get(i).online_mobile = AppState.loadedUsers.get(j).online_mobile;
                            Account.vkMoreDialogs.get(i).online_app = AppState.loadedUsers.get(j).online_app;
                            break;
                        }

                // The j != 4 test stops after four entries of chat_members. Ids without a matching user add
                // nothing, so chat_members_photos may get fewer than four, and chat_members_photos is appended to, never cleared.
                for (int i = 0; i < Account.vkMoreDialogs.size(); i++) {
                    if (Account.vkMoreDialogs.get(i).chat_members != null) {
                        //we show only 4 users
                        for (int j = 0; j < Account.vkMoreDialogs.get(i).chat_members.size() && j != 4; j++) {
                            for (int k = 0; k < AppState.loadedUsers.size(); k++) {
                                if ((Account.vkMoreDialogs.get(i)).chat_members.get(j).longValue()
                                        == AppState.loadedUsers.get(k).uid) {
                                    Account.vkMoreDialogs.get(i).chat_members_photos.add(AppState.loadedUsers.get(k).photo_100);
                                }
                            }
                        }
                    }
                }

                // The smileys check runs after the fields are filled in. The adapter.add below
                // stores each dialog in the list the adapter was built on, Account.vkDialogs.
                for (int i = 0; i < Account.vkMoreDialogs.size(); i++) {
                    Message tmp = Account.vkMoreDialogs.get(i);
                    SmileysHelper.checkMessageForSmileys(fragment.getActivity(), tmp);
                }

                for (int i = 0; i < Account.vkMoreDialogs.size(); i++)
                    fragment.adapter.add(Account.vkMoreDialogs.get(i));

                // Every page's users are appended with no check for ones already present.
                for (int i = 0; i < AppState.loadedUsers.size(); i++)
                    Account.vkDialogsUsers.add(AppState.loadedUsers.get(i));

                fragment.updateList();
            } else {
                Toast.makeText(fragment.getActivity().getApplicationContext(),
                        fragment.getActivity().getApplicationContext().getResources().getString(
                                R.string.checkyourconnection), Toast.LENGTH_SHORT).show();
            }

            // The button and progress are restored after success and failure alike.
            fragment.loadMoreButton.setVisibility(View.VISIBLE);
            fragment.loadMoreProgress.setVisibility(View.GONE);

        } catch (Exception ex) {
            helper.WriteDebug("can't show dialogs. " + ex.getMessage());
            fragment.loadMoreButton.setVisibility(View.VISIBLE);
            fragment.loadMoreProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadDialogs(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showDialogs(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The button and progress are swapped for the whole load; showDialogs swaps them back.
        fragment.loadMoreButton.setVisibility(View.GONE);
        fragment.loadMoreProgress.setVisibility(View.VISIBLE);
    }
}
