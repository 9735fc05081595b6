package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class BookmarkStatusRunnable implements Runnable
{
    final GroupActivity activity;
    final Handler handler;

    BookmarkStatusRunnable(GroupActivity groupActivity, Handler handler1)
    {
        activity = groupActivity;
        handler = handler1;
    }

    @Override
    public void run()
    {
        int i;
        try
        {
            // With no group loaded, nothing is sent to the handler.
            if(activity.group == null)
            {
                i = 0;
            } else
            if(activity.group.isBookmarked)
            {
                // When group.isBookmarked is set, this calls removeGroupFromBookmarks and reports 5 on success. Otherwise it calls addGroupToBookmarks
                // and reports 4. Any failure reports 0, which the handler ignores.
                boolean bool1 = activity.api.removeGroupFromBookmarks(activity.group.gid);
                Message message1 = new Message();
                if(bool1)
                    i = 5;
                else
                    i = 0;
                message1.arg1 = i;
                handler.sendMessage(message1);
            } else
            {
                boolean bool = activity.api.addGroupToBookmarks(activity.group.gid);
                Message message = new Message();
                if(bool)
                    i = 4;
                else
                    i = 0;
                message.arg1 = i;
                handler.sendMessage(message);
            }
        } catch(Exception exception)
        {
            // On an exception only a log line is written, and no message reaches the handler.
            helper.WriteDebug((new StringBuilder()).append("Error: ").append(exception.getMessage()).toString());
        }
    }

}
