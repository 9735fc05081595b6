/*
 * Handles a long press on a side-menu row by opening the matching screen in MainFragmentActivity
 * rather than MainActivity. Most keys set a fragment extra, some also add a uid, user_id or
 * can_upload extra, and then fall through to one startActivity at the end. Settings, lastfm,
 * birthday, upcoming_event, user, group_s and filter act on their own and return true. Unlike the
 * tap listener, it sets no Session2 code, adds no CLEAR_TOP flag and doesn't close the drawer.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DrawerItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final VkDialogActivity activity;

    DrawerItemLongClickListener(VkDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // This uses the same index shift as a tap, so position 3 reads adapter item 2. A null item
        // or an unknown key starts MainFragmentActivity with no fragment extra.
        SidemenuItem menuItem = (SidemenuItem) activity.adapter.getItem(position - 1);
        Intent intent = new Intent(activity.activity, MainFragmentActivity.class);

        if (menuItem != null) {

            if (menuItem.key.equals("friends")) {
                intent.putExtra("fragment", 1);
                intent.putExtra("uid", Account.user_id);

            } else if (menuItem.key.equals("photos")) {
                intent.putExtra("fragment", 18);
                intent.putExtra("uid", Account.user_id);
            } else if (menuItem.key.equals("videos")) {
                intent.putExtra("fragment", 11);
                intent.putExtra("uid", Account.user_id);

            } else if (menuItem.key.equals("music")) {
                // Music passes the owner under user_id, while friends, photos, videos and groups
                // pass it under uid.
                intent.putExtra("fragment", Account.mCurrentAudiosMode);
                intent.putExtra("user_id", Account.user_id);

            } else if (menuItem.key.equals("messages")) {
                intent.putExtra("fragment", 6);
            } else if (menuItem.key.equals("newsFeed")) {
                intent.putExtra("fragment", 9);
            } else if (menuItem.key.equals("feedback")) {
                intent.putExtra("fragment", 22);

            } else if (menuItem.key.equals("groups")) {
                intent.putExtra("fragment", 15);
                intent.putExtra("uid", Account.user_id);

            } else if (menuItem.key.equals("bookmarks")) {
                intent.putExtra("fragment", 24);

            } else if (menuItem.key.equals("documents")) {
                intent.putExtra("fragment", 8);
                // Documents is the only entry that adds can_upload.
                intent.putExtra("can_upload", true);

            } else if (menuItem.key.equals("search")) {
                intent.putExtra("fragment", 10);

            } else if (menuItem.key.equals("catalog")) {
                intent.putExtra("fragment", 52);
            } else if (menuItem.key.equals("birthday")) {
                // birthday and upcoming_event pass the item's type as the id, while user and
                // group_s pass userId, as on a tap.
                helper.launchProfileActivity(Lounge.context, menuItem.type);
                return true;
            } else if (menuItem.key.equals("settings")) {
                intent = new Intent(activity.activity, Preferences.class);
                activity.startActivity(intent);
                return true;
            } else if (menuItem.key.equals("lastfm")) {
                Utils.openLastFm();
                return true;
            } else if (menuItem.key.equals("divider")) {
                // Returning false reports the long press as not consumed; every other path returns
                // true.
                return false;
            } else if (menuItem.key.equals("upcoming_event")) {
                helper.launchGroupActivity(Lounge.context, menuItem.type);
                return true;
            } else if (menuItem.key.equals("user")) {
                helper.launchProfileActivity(Lounge.context, menuItem.userId);
                return true;
            } else if (menuItem.key.equals("group_s")) {
                helper.launchGroupActivity(Lounge.context, menuItem.userId);
                return true;
            } else if (menuItem.key.equals("filter")) {
                intent = new Intent(activity.activity, MainFragmentActivity.class);
                // Filter picks fragment 1 for type 1 and 15 for any other type.
                intent.putExtra("fragment", (menuItem.type == 1L) ? 1 : 15);
                intent.putExtra("uid", Account.user_id);
                intent.putExtra("search", true);
                activity.startActivity(intent);
                return true;
            }
        }


        activity.startActivity(intent);
        return true;
    }
}
