/*
 * Turns a source bitmap into a blurred preview on a background thread. It sizes the bitmap with
 * helper.getResizedDimensions, scales it, blurs it with StackBlur at Const.BLUR_RADIUS and sends
 * the result as msg.obj to the given handler.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Const;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.quavoto.inhaler.StackBlur;
import com.quavoto.inhaler.Utils;

class ScaleBitmapTask implements Runnable {

    final Bitmap bitmap;
    final Handler handler;
    final DrawerBackgroundPickerActivity activity;

    ScaleBitmapTask(DrawerBackgroundPickerActivity activity, Bitmap bitmap, Handler handler) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.handler = handler;
    }

    public void run() {
        try {
            Message msg = new Message();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Use ARGB_8888 as the default format
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // Target size comes from helper.getResizedDimensions with the arguments 0, 400 and false.
            Pair<Integer, Integer> size = helper.getResizedDimensions(
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    0,
                    400,
                    false);

            // Passing false as the filter selects unfiltered, nearest-neighbour scaling; the blur
            // that follows softens the result.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int)size.first, (int)size.second, false);
            scaled = StackBlur.blur(activity.context, scaled, Const.BLUR_RADIUS);
            msg.obj = scaled;
            handler.sendMessage(msg);
        }
        catch (Exception ex) {
            // When anything throws, no message is sent, so no preview appears for this bitmap.
            ex.printStackTrace();
        }
    }
}
