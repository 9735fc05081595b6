package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.b.g;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter for UserListItem. The constructor flags stay fixed for its life: whether the delete
 * button shows and whether removal asks first.
 */
public class UserListAdapter extends ArrayAdapter {

	final Activity activity;

	/**
	 * This is the same list passed to super, so the remove listeners can edit items directly and
	 * then notify.
	 */
	final List items;
	UserListAdapter self;
	Typeface font;

	public UserListAdapter(Activity activity, ArrayList items,
	                       boolean showDeleteButton, boolean showRemoveConfirm, boolean showAddLastfm) {
		super(activity, R.layout.login_list_item, items);

		this.activity = activity;
		this.items = items;
		this.showDeleteButton = showDeleteButton;
		this.showRemoveConfirm = showRemoveConfirm;
		this.showAddLastfm = showAddLastfm;

		// createFromAsset throws a RuntimeException if this asset path is missing.
		font = Typeface.createFromAsset(this.activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		self = this;
	}

	private LayoutInflater inflater = null;

	public g imageLoader = g
			.a();
	private boolean whiteText = false;
	private boolean showDeleteButton;
	private boolean showRemoveConfirm;
	private boolean showAddLastfm;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Ignores convertView and inflates a fresh row every call, so a new holder is built each
		// time. The tag is set and read straight back.
		View rab4 = activity.getLayoutInflater().inflate(R.layout.login_list_item,
				null, false);
		final ViewHolder9 viewHolder = new ViewHolder9(this);
		viewHolder.nameView = (TextView) rab4.findViewById(R.id.loginListItemName);

		viewHolder.avatarView = (ImageView) rab4.findViewById(R.id.loginListItemAvatar);

		viewHolder.deleteButton = (ImageButton) rab4.findViewById(R.id.loginListItemDeleteButton);
		// Buttons inside a list row are made non-focusable so the ListView row still receives item
		// clicks.
		viewHolder.deleteButton.setFocusable(false);

		viewHolder.lastfmLayout = rab4.findViewById(R.id.lastfmLayout);
		viewHolder.lastNameView = (TextView) rab4.findViewById(R.id.lastName);
		viewHolder.addLastfmButton = (Button) rab4.findViewById(R.id.addLastAccButton);
		viewHolder.addLastfmButton.setFocusable(false);
		viewHolder.settingsButton = (ImageButton) rab4.findViewById(R.id.settingsButton);
		viewHolder.settingsButton.setFocusable(false);
		rab4.setTag(viewHolder);

		final ViewHolder9 holder = (ViewHolder9) rab4.getTag();

		final UserListItem item = (UserListItem) items.get(position);

		// Only count 0 fills the name and avatar. Other counts keep the layout defaults.
		if (item != null) {
			switch (item.count) {
				case 0:
					holder.nameView.setText(item.user.c + " "
							+ item.user.d);

					// Uses round avatar options when notificationsEnabled is set, otherwise
					// postImageOptions.
					imageLoader.a(item.user.j,
							holder.avatarView, AppPrefs.notificationsEnabled ? Lounge.roundAvatarOptions
									: Lounge.postImageOptions);
					break;
				default:
					break;
			}

		}
		if (whiteText) {
			holder.nameView.setTextColor(Color.WHITE);
		}

		// Without confirmation, the click removes at once. With it, a dialog asks first.
		if (!showRemoveConfirm) {
			holder.deleteButton
					.setOnClickListener(new RemoveItemClickListener(self,item));
		} else {
			holder.deleteButton
					.setOnClickListener(new RemoveConfirmClickListener(self, item));
		}

		// With Last.fm info, the section shows the account name and hides the add button. Without
		// it, the whole section is hidden.
		if (item.info != null) {
			holder.lastfmLayout.setVisibility(View.VISIBLE);
			holder.lastNameView.setText(item.info.getUser().getName());
			holder.addLastfmButton.setVisibility(View.GONE);
		} else {
			holder.lastfmLayout.setVisibility(View.GONE);
		}

		if (showDeleteButton) {
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			holder.deleteButton.setVisibility(View.GONE);
		}

		return rab4;
	}
}
