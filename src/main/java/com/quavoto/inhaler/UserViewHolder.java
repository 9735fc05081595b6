/*
 * Groups the name, status, avatar and add and remove button views of one user row in a single
 * object.
 */
package com.quavoto.inhaler;

import android.widget.ImageView;
import android.widget.TextView;

import com.quavoto.views.RoundedButton;

class UserViewHolder {
	protected TextView nameView;
	protected TextView statusView;
	protected RoundedButton addButton;
	protected RoundedButton removeButton;
	protected ImageView avatarView;
}
