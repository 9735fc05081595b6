/*
 * Drawer button handler that opens the online-friends dialog and then schedules the drawer to
 * close one second later.
 */
package com.quavoto.inhaler;

import android.view.View;

class OnlineFriendsClickListener implements View.OnClickListener {
    final DrawerMenu menu;

    OnlineFriendsClickListener(DrawerMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        menu.showOnlineFriends();
        menu.scheduleDrawerClose();
    }
}
