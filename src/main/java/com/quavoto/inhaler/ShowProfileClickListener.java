package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.User;

class ShowProfileClickListener implements AdapterView.OnItemClickListener {
    final VkConversationManagerActivity activity;

    ShowProfileClickListener(VkConversationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            final View view, int position, long id) {

        // The list adapter must hold User objects, or this cast throws. The profile opened uses
        // the user's uid field as it stands.
        User u = (User) activity.listView.getItemAtPosition(position);
        helper.launchProfileActivity(Lounge.context, u.uid);

    }
}
