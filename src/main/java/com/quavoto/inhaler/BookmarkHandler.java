/*
 * Applies the outcome of a bookmark toggle to the activity. An arg1 of 5 marks the group as not
 * bookmarked and resets the menu title, and 4 marks it bookmarked and offers removal. Any other
 * value changes nothing.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class BookmarkHandler extends Handler
{

    final GroupActivity activity;

    BookmarkHandler(GroupActivity groupactivity)
    {
        activity = groupactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        if(message.arg1 == 5)
        {
            activity.bookmarkMenuItem.setTitle(activity.getString(R.string.bookmark));
            activity.group.isBookmarked = false;
        } else
        {
            if(message.arg1 == 4)
            {
                activity.group.isBookmarked = true;
                activity.bookmarkMenuItem.setTitle(activity.getString(R.string.remove_from_bookmarks));
            }
        }
    }
}
