/*
 * Holds the views of one account row for UserListAdapter: name, last name, avatar, delete and
 * settings buttons, and the Last.fm controls.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder9 {
	final UserListAdapter adapter;
	protected TextView nameView;
	protected ImageView avatarView;
	protected ImageButton deleteButton;
	protected View lastfmLayout;
	protected TextView lastNameView;
	protected Button addLastfmButton;
	protected ImageButton settingsButton;

	ViewHolder9(UserListAdapter adapter) {
		this.adapter = adapter;
	}
}
