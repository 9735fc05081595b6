/*
 * Shows whatever bitmap a loader has stored in the activity's drawerBackgroundBitmap field. Every
 * message triggers the same setImageBitmap call, whatever its content.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class BackgroundHandler extends Handler
{
    final GroupActivity activity;

    BackgroundHandler(GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        activity.drawerBackground.setImageBitmap(activity.drawerBackgroundBitmap);
    }
}
