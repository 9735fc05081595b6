/*
 * Callback interface through which a listener receives a new bounds Rect whenever the bounds
 * change.
 */
package com.quavoto.inhaler;

import android.graphics.Rect;

public interface BoundsListener{
    public void onBoundsChanged(Rect rect);
}
