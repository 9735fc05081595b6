/*
 * Turns a tap on a side-menu row into navigation chosen by the row's SidemenuItem key. Most keys
 * only set a fragmentCode extra on an Intent for MainActivity. That code is then stored in
 * Session2.currentFragmentCode and the activity is started with FLAG_ACTIVITY_CLEAR_TOP. The other
 * keys start their own screen, call a helper or Utils.openLastFm, or just return, and none of them
 * reach that shared start at the end.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final VkDialogActivity activity;

    DrawerItemClickListener(VkDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter index is one less than the list position; for example, a tap at position 3
        // reads adapter item 2.
        SidemenuItem menuItem = (SidemenuItem) activity.adapter.getItem(position - 1);
        Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);

        // A null item, or a key matching no branch, skips the chain and reaches the shared start
        // with no fragmentCode extra, so Session2.currentFragmentCode becomes -1.
        if (menuItem != null) {

            if (menuItem.key.equals("friends")) {
                intent.putExtra("fragmentCode", 1);

            } else if (menuItem.key.equals("photos")) {
                intent.putExtra("fragmentCode", 18);
            } else if (menuItem.key.equals("videos")) {
                intent.putExtra("fragmentCode", 11);

            } else if (menuItem.key.equals("music")) {
                // The music entry uses whatever code Account.mCurrentAudiosMode holds at tap time,
                // not a fixed number.
                intent.putExtra("fragmentCode", Account.mCurrentAudiosMode);
            } else if (menuItem.key.equals("messages")) {
                intent.putExtra("fragmentCode", 6);
            } else if (menuItem.key.equals("newsFeed")) {
                intent.putExtra("fragmentCode", 9);
            } else if (menuItem.key.equals("feedback")) {
                intent.putExtra("fragmentCode", 22);

            } else if (menuItem.key.equals("groups")) {
                intent.putExtra("fragmentCode", 15);

            } else if (menuItem.key.equals("bookmarks")) {
                intent.putExtra("fragmentCode", 24);

            } else if (menuItem.key.equals("documents")) {
                intent.putExtra("fragmentCode", 8);

            } else if (menuItem.key.equals("search")) {
                // Search, catalog and filter start MainFragmentActivity with a fragment extra
                // instead. Search and catalog also close the left drawer, while filter leaves it
                // open.
                intent = new Intent(activity.activity, MainFragmentActivity.class);
                intent.putExtra("fragment", 10);
                activity.startActivity(intent);
                activity.drawer.closeDrawer(activity.left);
                return;

            } else if (menuItem.key.equals("catalog")) {
                intent = new Intent(activity.activity, MainFragmentActivity.class);
                intent.putExtra("fragment", 52);
                activity.startActivity(intent);
                activity.drawer.closeDrawer(activity.left);
                return;
            } else if (menuItem.key.equals("lastfm")) {
                Utils.openLastFm();
                return;
            } else if (menuItem.key.equals("settings")) {
                intent = new Intent(activity.activity, Preferences.class);
                activity.startActivity(intent);
                return;
            } else if (menuItem.key.equals("birthday")) {
                // birthday and upcoming_event pass the item's type field as the id, while user and
                // group_s pass userId.
                helper.launchProfileActivity(Lounge.context, menuItem.type);
                return;
            } else if (menuItem.key.equals("divider")) {
                // A divider row does nothing when tapped.
                return;
            } else if (menuItem.key.equals("upcoming_event")) {
                helper.launchGroupActivity(Lounge.context, menuItem.type);
                return;
            } else if (menuItem.key.equals("user")) {
                helper.launchProfileActivity(Lounge.context, menuItem.userId);
                return;
            } else if (menuItem.key.equals("group_s")) {
                helper.launchGroupActivity(Lounge.context, menuItem.userId);
                return;
            } else if (menuItem.key.equals("filter")) {
                intent = new Intent(activity.activity, MainFragmentActivity.class);
                // Filter opens fragment 1 when type is 1 and 15 for any other type, scoped to
                // Account.user_id, with the search flag set.
                intent.putExtra("fragment", (menuItem.type == 1L) ? 1 : 15);
                intent.putExtra("uid", Account.user_id);
                intent.putExtra("search", true);
                activity.startActivity(intent);
                return;
            }
        }

        Session2.currentFragmentCode = intent.getIntExtra("fragmentCode", -1);
        // CLEAR_TOP closes the activities above an existing MainActivity in the task, so another
        // copy is not stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);

    }
}
