/*
 * Handles a tap on a user row in one of two modes. When the activity is sending a photo or shared
 * content, it opens VkDialogActivity for that user and passes on the shared text, photo uri and
 * send_photo flag. Otherwise it returns the user as the activity result, including the User object
 * itself as a Parcelable. In both modes this activity then finishes.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.User;

class UserPickListener implements AdapterView.OnItemClickListener {
    final VkConversationManagerActivity activity;

    UserPickListener(VkConversationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            final View view, int position, long id) {


        activity.currentUser = (User) activity.listView.getItemAtPosition(position);

        // Either flag selects the forwarding mode; sendPhoto itself is passed on, so the dialog
        // screen can tell a photo from shared text.
        if (activity.sendPhoto||activity.shared) {
            Intent i = new Intent(activity.activity,VkDialogActivity.class);
            i.putExtra("user_id",activity.currentUser.uid);
            i.putExtra("first_name",activity.currentUser.first_name);
            i.putExtra("last_name",activity.currentUser.last_name);
            i.putExtra("user_photo",activity.currentUser.photo_100);
            i.putExtra("text",activity.sharedText);
            i.putExtra("uri",activity.photoUri);
            i.putExtra("send_photo",activity.sendPhoto);
            activity.startActivity(i);

        }
        else {
            Intent data = new Intent();
            data.putExtra("uid", activity.currentUser.uid);
            data.putExtra("first_name", activity.currentUser.first_name);
            data.putExtra("last_name", activity.currentUser.last_name);
            // The cast requires User to be Parcelable, or it throws before any result is set.
            data.putExtra("user", (android.os.Parcelable) activity.currentUser);
            data.putExtra("photo", activity.currentUser.photo_100);
            // The result is set before finish below, so it is delivered when the activity closes.
            activity.setResult(Activity.RESULT_OK, data);
        }
        activity.finish();

    }
}
