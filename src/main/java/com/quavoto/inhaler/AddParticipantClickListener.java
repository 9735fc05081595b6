/*
 * Stores the tapped row's User as the activity's currentUser, which AddParticipantTask then reads,
 * and starts that task. Below Honeycomb the task runs through plain execute; on later versions the
 * activity's executeTask starts it.
 */
package com.quavoto.inhaler;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.User;

class AddParticipantClickListener implements AdapterView.OnItemClickListener {
    final VkConversationManagerActivity activity;

    AddParticipantClickListener(VkConversationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            final View view, int position, long id) {
        activity.currentUser = (User) activity.listView.getItemAtPosition(position);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new AddParticipantTask(activity).execute();
        } else {
            activity.executeTask(new AddParticipantTask(activity));
        }
    }
}
