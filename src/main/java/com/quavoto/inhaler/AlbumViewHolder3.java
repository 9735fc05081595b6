/*
 * Holds one album row's views so getView can reuse them through the row tag.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class AlbumViewHolder3 {
    protected TextView name;
    protected TextView initial;
    protected ViewGroup mainLayout;
    protected TextView counter;
    protected View roundFirst;
    protected View roundSecond;
}
