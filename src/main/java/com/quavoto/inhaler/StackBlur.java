package com.quavoto.inhaler;

import android.content.Context;
import android.graphics.Bitmap;

public class StackBlur {

    /** Two box passes of half the radius give the stack blur's triangular weights. */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        int half = Math.max(1, radius / 2);
        return Blur.fastblur(context, Blur.fastblur(context, bitmap, half), half);
    }
}
