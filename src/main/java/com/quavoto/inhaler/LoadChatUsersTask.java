/*
 * Loads the details of chat chatId off the UI thread and lists its users in the activity.
 * doInBackground stores the getChat result in sessionApi, or keeps the exception in error.
 * onPostExecute then builds a FriendsAdapter over sessionApi.users and sets it on listView, or
 * shows the error in a long toast.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

class LoadChatUsersTask extends AsyncTask<Void, Void, Void> {
    final VkConversationManagerActivity activity;
    Boolean success = false;
    Exception error;

    LoadChatUsersTask(VkConversationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            activity.sessionApi = activity.vkApi.getChat(activity.chatId, null);
            success = true;
        } catch (Exception ex) {
            error = ex;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (success) {
            try {
                // The adapter is replaced rather than updated, so each run discards the previous
                // list contents.
                activity.adapter = new FriendsAdapter(activity.activity, activity.sessionApi.users, false, false, true, activity.sessionApi, false, false);
                activity.listView.setAdapter(activity.adapter);
            } catch (Exception e) {

            }

        } else {
            // String.valueOf turns a null message, or a missing error, into the text "null"
            // instead of passing null to the toast.
            Toast.makeText(activity, String.valueOf(error != null ? error.getLocalizedMessage() : null), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The root layout is hidden and home navigation is turned off before the load starts. They
        // stay that way even if the load fails; the error is then shown.
        activity.rootLayout.setVisibility(View.GONE);
        activity.actionBar.setTitle(activity.getResources().getString(R.string.removeChatUser));
        activity.actionBar.setIcon(R.drawable.ic_action_group);
        activity.actionBar.setHomeButtonEnabled(false);
        activity.actionBar.setDisplayHomeAsUpEnabled(false);
    }
}
