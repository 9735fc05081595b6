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
        // Uses the same four extras as FriendClickListener2, so VkDialogActivity gets identical
        // keys from grid cells and list rows.
        Intent intent = new Intent(adapter.context, VkDialogActivity.class);

        intent.putExtra("user_id", user.a);
        intent.putExtra("first_name", user.c);
        intent.putExtra("last_name", user.d);
        intent.putExtra("user_photo", user.j);

        adapter.context.startActivity(intent);
     }
}
