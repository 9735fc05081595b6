/*
 * Decodes drawer_background.png from the app storage path into the activity's shared
 * drawerBackgroundBitmap field, then sends an empty message so the paired handler can display it.
 * Because it is a Runnable, the file decode happens on whichever thread runs it, and the view
 * update is left to the handler.
 */
package com.quavoto.inhaler;

import android.graphics.BitmapFactory;
import android.os.Handler;

class BackgroundLoader implements Runnable
{
    final GroupActivity activity;
    final Handler handler;

    BackgroundLoader(GroupActivity groupActivity, Handler handler1)
    {
        activity = groupActivity;
        handler = handler1;
    }

    @Override
    public void run()
    {
        try
        {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
            // The storage path is joined directly to the file name, so getStoragePath must end
            // with a separator. decodeFile returns null when the file is missing, and that null is
            // still stored and signalled.
            activity.drawerBackgroundBitmap = BitmapFactory.decodeFile((new StringBuilder()).append(AppConfig.getStoragePath()).append("drawer_background.png").toString(), options);
            // The field is written before the message is sent, so the handler reads the new
            // bitmap.
            handler.sendEmptyMessage(0);
        } catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
