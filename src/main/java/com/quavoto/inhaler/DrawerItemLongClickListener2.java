/*
 * Handles a long press on a side-menu entry by opening the matching screen in MainFragmentActivity
 * rather than MainActivity, with no stack clearing and no Session2 update. Friends, photos,
 * videos, groups and music also pass the signed-in user's id, and documents allows uploads. The
 * return value tells the list whether the long press was consumed.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DrawerItemLongClickListener2 implements AdapterView.OnItemLongClickListener
{
    final GroupActivity activity;

    DrawerItemLongClickListener2(GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id)
    {
        // As with a tap, position - 1 maps list position 1 to adapter item 0.
        SidemenuItem sidemenuItem = (SidemenuItem) activity.sidemenuAdapter.getItem(position - 1);
        Intent intent = new Intent(activity.context, MainFragmentActivity.class);
        if (sidemenuItem != null)
        {
            if (sidemenuItem.key.equals("friends"))
            {
                intent.putExtra("fragment", 1);
                intent.putExtra("uid", Account.user_id);
            } else
                if (sidemenuItem.key.equals("photos"))
            {
                intent.putExtra("fragment", 18);
                intent.putExtra("uid", Account.user_id);
            } else
                if (sidemenuItem.key.equals("videos"))
            {
                intent.putExtra("fragment", 11);
                intent.putExtra("uid", Account.user_id);
            } else
                if (sidemenuItem.key.equals("music"))
            {
                // Music uses the current audio mode as its fragment code and passes the user under
                // user_id, while the other per-user entries use uid.
                intent.putExtra("fragment", Account.mCurrentAudiosMode);
                intent.putExtra("user_id", Account.user_id);
            } else
                if (sidemenuItem.key.equals("messages"))
            {
                intent.putExtra("fragment", 6);
            } else
                if (sidemenuItem.key.equals("newsFeed"))
            {
                intent.putExtra("fragment", 9);
            } else
                if (sidemenuItem.key.equals("feedback"))
            {
                intent.putExtra("fragment", 22);
            } else
                if (sidemenuItem.key.equals("groups"))
            {
                intent.putExtra("fragment", 15);
                intent.putExtra("uid", Account.user_id);
            } else
                if (sidemenuItem.key.equals("bookmarks"))
            {
                intent.putExtra("fragment", 24);
            } else
                if (sidemenuItem.key.equals("documents"))
            {
                intent.putExtra("fragment", 8);
                intent.putExtra("can_upload", true);
            } else
                if (sidemenuItem.key.equals("search"))
            {
                intent.putExtra("fragment", 10);
            } else
                if (sidemenuItem.key.equals("catalog"))
            {
                intent.putExtra("fragment", 52);
            } else
                if (sidemenuItem.key.equals("birthday"))
            {
                // birthday replaces the MainFragmentActivity intent with a ProfileActivity one,
                // passing type as uid, and then falls through to the launch at the end.
                intent = new Intent(activity.context, ProfileActivity.class);
                intent.putExtra("uid", sidemenuItem.type);
            } else
                if (sidemenuItem.key.equals("lastfm"))
            {
                Utils.openLastFm();
                return true;
            } else
                if (sidemenuItem.key.equals("divider"))
            {
                // Divider and upcoming_event return false, leaving the long press unconsumed;
                // every other key handled here returns true.
                return false;
            } else
                if (sidemenuItem.key.equals("upcoming_event"))
            {
                // upcoming_event still launches the group from Lounge.context before returning
                // false.
                helper.launchGroupActivity(Lounge.context, sidemenuItem.type);
                return false;
            } else
                if (sidemenuItem.key.equals("settings"))
            {
                Intent intent1 = new Intent(activity.context, Preferences.class);
                activity.startActivity(intent1);
                return true;
            } else
                if (sidemenuItem.key.equals("user"))
            {
                helper.launchProfileActivity(Lounge.context, sidemenuItem.userId);
                return true;
            } else
                if (sidemenuItem.key.equals("group_s"))
            {
                helper.launchGroupActivity(Lounge.context, sidemenuItem.userId);
                return true;
            } else
                if (sidemenuItem.key.equals("filter"))
            {
                Intent intent1 = new Intent(activity.context, MainFragmentActivity.class);
                intent1.putExtra("fragment", sidemenuItem.type == 1 ? 1 : 15);
                intent1.putExtra("uid", Account.user_id);
                intent1.putExtra("search", true);
                activity.startActivity(intent1);
                return true;
            }
        }
        // A null item or an unknown key reaches this point and launches MainFragmentActivity with
        // no fragment extra.
        if (intent != null)
            activity.startActivity(intent);
        return true;
    }
}
