package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class LoadChatUsersTask extends AsyncTask<Void, Void, Void> {
    final VkConversationManagerActivity activity;
    Boolean success = false;

    LoadChatUsersTask(VkConversationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            activity.sessionApi = activity.vkApi.getChat(activity.chatId, null);
            success = true;
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (success) {
            try {
                // The list is built from sessionApi.e, which is loaded in the background. On
                // failure the adapter is never set.
                activity.adapter = new FriendsAdapter(activity.activity, activity.sessionApi.users, false, false, true, activity.sessionApi, false, false);
                activity.listView.setAdapter(activity.adapter);
            } catch (Exception e) {

            }

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The root layout is hidden and home navigation is turned off before the load starts. They
        // stay that way even if the load fails.
        activity.rootLayout.setVisibility(View.GONE);
        activity.actionBar.setTitle(activity.getResources().getString(R.string.removeChatUser));
        activity.actionBar.setIcon(R.drawable.ic_action_group);
        activity.actionBar.setHomeButtonEnabled(false);
        activity.actionBar.setDisplayHomeAsUpEnabled(false);
    }
}
