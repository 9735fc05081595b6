/*
 * Routes a tap on a side-menu entry by its key. Most keys only choose a fragmentCode extra for
 * MainActivity and fall through to a shared launch at the end. That launch records the code in
 * Session2.currentFragmentCode and clears the activity stack above MainActivity. The remaining
 * keys start their own screen, call a helper or do nothing, and return before the shared launch.
 * An unknown key or a null item still reaches the shared launch, with no fragmentCode.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener2 implements AdapterView.OnItemClickListener
{
    final GroupActivity activity;

    DrawerItemClickListener2(GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        // position - 1 maps list position 1 to adapter item 0, so position 0 would ask the adapter
        // for index -1.
        SidemenuItem sidemenuItem = (SidemenuItem) activity.sidemenuAdapter.getItem(position - 1);
        // This intent is used only when a branch falls through to the shared launch at the end.
        Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
        if (sidemenuItem != null)
        {
            if (sidemenuItem.key.equals("friends"))
            {
                intent.putExtra("fragmentCode", 1);
            } else
                if (sidemenuItem.key.equals("photos"))
            {
                intent.putExtra("fragmentCode", 18);
            } else
                if (sidemenuItem.key.equals("videos"))
            {
                intent.putExtra("fragmentCode", 11);
            } else
                if (sidemenuItem.key.equals("music"))
            {
                // The music entry uses Account's current audio mode as its fragment code instead
                // of a fixed number.
                intent.putExtra("fragmentCode", Account.mCurrentAudiosMode);
            } else
                if (sidemenuItem.key.equals("messages"))
            {
                intent.putExtra("fragmentCode", 6);
            } else
                if (sidemenuItem.key.equals("newsFeed"))
            {
                intent.putExtra("fragmentCode", 9);
            } else
                if (sidemenuItem.key.equals("feedback"))
            {
                intent.putExtra("fragmentCode", 22);
            } else
                if (sidemenuItem.key.equals("groups"))
            {
                intent.putExtra("fragmentCode", 15);
            } else
                if (sidemenuItem.key.equals("bookmarks"))
            {
                intent.putExtra("fragmentCode", 24);
            } else
                if (sidemenuItem.key.equals("documents"))
            {
                intent.putExtra("fragmentCode", 8);
            } else
            if (sidemenuItem.key.equals("search"))
            {
                // Search and catalog open MainFragmentActivity directly and close the drawer
                // themselves, because they return before the shared launch.
                Intent intent1 = new Intent(activity.context, MainFragmentActivity.class);
                intent1.putExtra("fragment", 10);
                activity.startActivity(intent1);
                activity.drawerLayout.closeDrawer(activity.drawerView);
                return;
            } else
                if (sidemenuItem.key.equals("catalog"))
            {
                Intent intent1 = new Intent(activity.context, MainFragmentActivity.class);
                intent1.putExtra("fragment", 52);
                activity.startActivity(intent1);
                activity.drawerLayout.closeDrawer(activity.drawerView);
                return;
            } else
                if (sidemenuItem.key.equals("lastfm"))
            {
                // Unlike search and catalog, the remaining early-return branches leave the drawer
                // open.
                Utils.openLastFm();
                return;
            } else
                if (sidemenuItem.key.equals("birthday"))
            {
                Intent intent1 = new Intent(activity.context, ProfileActivity.class);
                // For birthday entries, the item's type field is passed as the uid.
                intent1.putExtra("uid", sidemenuItem.type);
                activity.startActivity(intent1);
                return;
            } else
                if (sidemenuItem.key.equals("divider"))
            {
                // Dividers do nothing; returning here also skips the shared launch.
                return;
            } else
                if (sidemenuItem.key.equals("upcoming_event"))
            {
                // upcoming_event passes type as the group id, while group_s below passes userId.
                // Both launch from Lounge.context rather than from this activity.
                helper.launchGroupActivity(Lounge.context, sidemenuItem.type);
                return;
            } else
                if (sidemenuItem.key.equals("settings"))
            {
                Intent intent1 = new Intent(activity.context, Preferences.class);
                activity.startActivity(intent1);
                return;
            } else
                if (sidemenuItem.key.equals("user"))
            {
                helper.launchProfileActivity(Lounge.context, sidemenuItem.userId);
                return;
            } else
                if (sidemenuItem.key.equals("group_s"))
            {
                helper.launchGroupActivity(Lounge.context, sidemenuItem.userId);
                return;
            } else
                if (sidemenuItem.key.equals("filter"))
            {
                Intent intent1 = new Intent(activity.context, MainFragmentActivity.class);
                // A filter type of 1 selects fragment 1, and any other type selects 15. Both run
                // in search mode for Account.user_id.
                intent1.putExtra("fragment", sidemenuItem.type == 1 ? 1 : 15);
                intent1.putExtra("uid", Account.user_id);
                intent1.putExtra("search", true);
                activity.startActivity(intent1);
                return;
            }
        }
        // Without a fragmentCode extra, -1 is stored, for example after tapping a key that no
        // branch names.
        Session2.currentFragmentCode = intent.getIntExtra("fragmentCode", -1);
        // If a MainActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP brings it forward and
        // finishes the activities above it, this one included.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
