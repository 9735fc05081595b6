/*
 * Opens VkDialogActivity for a grid cell's user when its message button is tapped. It passes
 * user_id, first_name, last_name and user_photo from photo_100, the same extras
 * FriendClickListener2 sends.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import com.perm.kate.api.User;

class OpenDialogClickListener2 implements View.OnClickListener {

    final FriendsAdapter adapter;
    final User user;
    
    OpenDialogClickListener2(FriendsAdapter adapter, User user) {
        this.adapter = adapter;
        this.user = user;
    }
    
    public void onClick(final View v) {
        Intent intent = new Intent(adapter.context, VkDialogActivity.class);

        intent.putExtra("user_id", user.uid);
        intent.putExtra("first_name", user.first_name);
        intent.putExtra("last_name", user.last_name);
        intent.putExtra("user_photo", user.photo_100);

        adapter.context.startActivity(intent);
     }
}
