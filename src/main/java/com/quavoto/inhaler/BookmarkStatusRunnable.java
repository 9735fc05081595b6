/*
 * Toggles the current group's bookmark through the activity's api and reports the result to a
 * handler in the message's arg1. It reads group.isBookmarked to choose the call, but leaves
 * updating that flag to the handler.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class BookmarkStatusRunnable implements Runnable
{
    final GroupActivity activity;
    final Handler handler;

    BookmarkStatusRunnable(GroupActivity groupActivity, Handler handler)
    {
        activity = groupActivity;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        int i;
        try
        {
            // With no group, i is set to 0 but no message is sent, so nothing reaches the handler.
            if(activity.group == null)
            {
                i = 0;
            } else
            if(activity.group.isBookmarked)
            {
                // When group.isBookmarked is set, this calls removeGroupFromBookmarks and reports 5 on success. Otherwise it calls addGroupToBookmarks
                // and reports 4. Any failure reports 0, which the handler ignores.
                boolean removed = activity.api.removeGroupFromBookmarks(activity.group.gid);
                // A new Message is built for each result, and only arg1 carries it.
                Message message = new Message();
                if(removed)
                    i = 5;
                else
                    i = 0;
                message.arg1 = i;
                handler.sendMessage(message);
            } else
            {
                boolean added = activity.api.addGroupToBookmarks(activity.group.gid);
                Message message = new Message();
                if(added)
                    i = 4;
                else
                    i = 0;
                message.arg1 = i;
                handler.sendMessage(message);
            }
        } catch(Exception exception)
        {
            // An exception from the api call or the group lookup is only logged. No message is
            // sent, so the menu title and isBookmarked keep their previous values.
            helper.WriteDebug((new StringBuilder()).append("Error: ").append(exception.getMessage()).toString());
        }
    }

}
