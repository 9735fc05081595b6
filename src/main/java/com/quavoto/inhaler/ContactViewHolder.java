/*
 * Caches the child views of one contact row, so ContactsAdapter looks them up once per inflated
 * row and reuses them through the view tag.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
    protected TextView name;
    protected TextView note;
    protected ImageView avatar;
    protected ImageView dragHandle;
    protected ImageView onlineIndicator;
    protected ImageButton chatButton;
    protected ImageButton deleteButton;
    protected CheckBox checkBox;
    protected View background;
}
