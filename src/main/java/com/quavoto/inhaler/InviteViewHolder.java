/*
 * Holds one invite row's child views. It is stored in the row's tag so getView can reuse them
 * without calling findViewById again.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoto.views.RoundedButton;

class InviteViewHolder {
        protected TextView name, note;
        protected RoundedButton acceptButton, rejectButton, maybeButton;
        protected ImageView avatar;
        protected View back;
    }
