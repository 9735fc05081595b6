/*
 * Holds the child views of one inflated friend row or grid cell and is stored as the view's tag,
 * so getView can find them on reuse without calling findViewById again. Views missing from a
 * layout stay null, which is why getView null-checks some of them.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoto.views.RoundedButton;

class ViewHolder7 {

    final FriendsAdapter owner;
    protected ImageView avatar;
    protected TextView nameView;
    protected TextView noteView;
    protected ImageButton chatButton;
    protected ImageButton deleteButton;
    protected CheckBox checkBox;
    protected View itemBack;
    protected ImageView onlineIndicator;

    protected RoundedButton messageButton;

    ViewHolder7(FriendsAdapter owner) {
        this.owner = owner;
    }
}
