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
            if(activity.group.G)
            {
                // When group.G is set, this calls g and reports 5 on success. Otherwise it calls f
                // and reports 4. Any failure reports 0, which the handler ignores.
                boolean bool1 = activity.api.g(activity.group.a);
                Message message1 = new Message();
                if(bool1)
                    i = 5;
                else
                    i = 0;
                message1.arg1 = i;
                handler.sendMessage(message1);
            } else
            {
                boolean bool = activity.api.f(activity.group.a);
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
            Utils.log((new StringBuilder()).append("Error: ").append(exception.getMessage()).toString());
        }
    }

}
