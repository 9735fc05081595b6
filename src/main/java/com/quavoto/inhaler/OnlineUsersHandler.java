/*
 * Receives one User per message on the thread that created it and appends each to the list shared
 * with the online-friends adapter, in arrival order.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

import com.perm.kate.api.User;

import java.util.ArrayList;

class OnlineUsersHandler extends Handler {
    final DrawerMenu menu;
    final ArrayList<User> users;

    OnlineUsersHandler(DrawerMenu menu, ArrayList<User> onlineUsers) {
        this.menu = menu;
        this.users = onlineUsers;
    }

    @Override
    public void handleMessage(Message msg) {
        // The "user" key must match the key under which OnlineUsersCollector stores each
        // parcelable.
        User user=msg.getData().getParcelable("user");
        users.add(user);
    }
}
