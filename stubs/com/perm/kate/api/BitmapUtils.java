// Stand-in for the VK API client: bitmap decoding helpers.
package com.perm.kate.api;

import android.graphics.BitmapFactory;

public class BitmapUtils {
    /** The largest power of two that keeps the decoded image at least reqWidth x reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options o, int reqWidth, int reqHeight) {
        int size = 1;
        while (o.outWidth / (size * 2) >= reqWidth && o.outHeight / (size * 2) >= reqHeight) size *= 2;
        return size;
    }
}
