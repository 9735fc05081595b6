/*
 * Shows each blurred preview that arrives as msg.obj. The bitmap goes into a new 213 by 120 dp
 * ImageView, which is dimmed with a light grey multiply filter and inserted first in the
 * activity's layout. A click on that view saves the bitmap as the local background.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavoto.inhaler.Utils;

class PreviewHandler implements Handler.Callback {

    final DrawerBackgroundPickerActivity activity;

    PreviewHandler(DrawerBackgroundPickerActivity activity) {
        this.activity = activity;
    }

    public boolean handleMessage(Message msg) {
        try {
            Bitmap bitmap = (Bitmap)msg.obj;

            final ImageView imageView = new ImageView(activity.context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    helper.dipToPixels(Lounge.context, 213),
                    helper.dipToPixels(Lounge.context, 120));
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setColorFilter(Color.rgb(235, 235, 235), PorterDuff.Mode.MULTIPLY);
            imageView.setPadding(2, 2, 2, 2);
            imageView.setOnClickListener(new SaveBackgroundClickListener(this, bitmap));

            // Index 0 places the newest preview ahead of the earlier ones.
            activity.layout.addView(imageView, 0);
            imageView.setImageBitmap(bitmap);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returning true marks the message as handled, even when building the view threw.
        return true;
    }
}
