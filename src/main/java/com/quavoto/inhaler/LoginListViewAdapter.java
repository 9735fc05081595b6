/*
 * Adapter over LoginAccountListItem rows that draws each VK account with its avatar and, below it,
 * either the linked Last.fm name or an add button. Three constructor flags choose the behaviour.
 * showDelete toggles the delete button; asAccountManager makes deletion ask for confirmation and
 * also call Lounge.removeVkAccount; accountSwitcher hides the Last.fm add and settings controls.
 * Linking goes through LastfmHelper with needAddToDB true, and set offers editing or removing the
 * link through LastFmAccountDBHelper.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LoginListViewAdapter extends ArrayAdapter<LoginAccountListItem> {
	private final Activity activity;
	/**
	 * This is the same list given to the superclass, so removing from it changes what getCount and
	 * getItem return once notifyDataSetChanged runs.
	 */
	private final List<LoginAccountListItem> items;
	private LayoutInflater inflater = null;
	private boolean showDelete;
	private boolean asAccountManager;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	Typeface tf;
	private boolean whiteColor = false;
	/**
	 * Lets the anonymous listeners pass this adapter on, since this inside them refers to the
	 * listener.
	 */
	LoginListViewAdapter loginListViewAdapter;
	private boolean accountSwitcher;

	public LoginListViewAdapter(Activity context,
			ArrayList<LoginAccountListItem> items, boolean showDelete,
			boolean asAccountManager, boolean accountSwitcher) {
		super(context, R.layout.login_list_item, items);
		this.activity = context;
		this.items = items;
		this.showDelete = showDelete;
		this.asAccountManager = asAccountManager;
		this.accountSwitcher = accountSwitcher;

		tf = Typeface.createFromAsset(activity.getAssets(),
				"fonts/ROBOTO-LIGHT.TTF");
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		loginListViewAdapter = this;
	}

	public void setWhiteColor(boolean b) {
		whiteColor = b;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each listener
		// below is bound to this position's item.
		View view = activity.getLayoutInflater().inflate(
				R.layout.login_list_item, null, false);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.name = (TextView) view.findViewById(R.id.loginListItemName);
		viewHolder.avatar = (ImageView) view
				.findViewById(R.id.loginListItemAvatar);
		viewHolder.deleteButton = (ImageButton) view
				.findViewById(R.id.loginListItemDeleteButton);
		// The inner buttons are made non-focusable so the row itself can still receive list
		// clicks.
		viewHolder.deleteButton.setFocusable(false);
		viewHolder.lastView = view.findViewById(R.id.lastfmLayout);
		viewHolder.lastText = (TextView) view.findViewById(R.id.lastName);
		viewHolder.add = (Button) view.findViewById(R.id.addLastAccButton);
		viewHolder.add.setFocusable(false);
		viewHolder.settings = (ImageButton) view
				.findViewById(R.id.settingsButton);
		viewHolder.settings.setFocusable(false);
		view.setTag(viewHolder);

		final ViewHolder holder = (ViewHolder) view.getTag();
		final LoginAccountListItem itm = items.get(position);
		if (itm != null) {
			// Only type 0 is drawn; any other type leaves the name and avatar empty.
			switch (itm.type) {
			case 0:
				holder.name.setText(itm.vkUser.first_name
						+ " "
						+ itm.vkUser.last_name);
				imageLoader
						.displayImage(
								itm.vkUser.photo_100,
								holder.avatar,
								Prefs.appearanceRoundAvatars ? Lounge.roundedOptions
										: Lounge.fadeOptions);
				break;
			}
		}
		if (whiteColor) {
			holder.name.setTextColor(0xFFFFFFFF);
		}

		// In the login list, delete simply removes the row; in account-manager mode, a
		// confirmation dialog also drops the account from Lounge.
		if (!asAccountManager) {
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					items.remove(itm);
					notifyDataSetChanged();
				}
			});
		} else {
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					builder.setMessage(activity.getResources().getString(
							R.string.areYouSure));
					builder.setTitle(activity.getResources().getString(
							R.string.removeAcc));
					builder.setPositiveButton(activity.getResources()
							.getString(R.string.remove),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Lounge.removeVkAccount(itm.vkUser.uid);
									items.remove(itm);
									notifyDataSetChanged();
								}
							});
					builder.setNegativeButton(activity.getResources()
							.getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
					builder.show();
				}
			});
		}
		// A linked account shows its name and, outside the switcher, a settings button that opens
		// set; otherwise the add button appears.
		if (itm.lastFmAccount != null) {
			holder.lastView.setVisibility(View.VISIBLE);
			holder.lastText.setText(itm.lastFmAccount.getUser().getName());
			holder.add.setVisibility(View.GONE);
			if (!accountSwitcher) {
				holder.settings.setVisibility(View.VISIBLE);
				holder.settings.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						set(itm);
					}
				});
			}

		} else {
			holder.lastView.setVisibility(View.GONE);
			holder.settings.setVisibility(View.GONE);
			if (!accountSwitcher) {
				holder.add.setVisibility(View.VISIBLE);
				holder.add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Non-premium example: with row A linked and row B unlinked, tapping add
						// on B finds A, sets allowAdd to false, and shows the unlock dialog.
						boolean allowAdd = true;
						if (!Lounge.isPremium) {
							for (int i = 0; i < getCount(); i++) {
								if (getItem(i).lastFmAccount != null) {
									allowAdd = false;
									break;
								}
							}
						}
						if (allowAdd) {
							LastfmHelper lastfmHelper = new LastfmHelper(
									activity);
							// Passing true makes the task save to the database as well as update
							// this adapter's row.
							lastfmHelper.addAccount(itm.vkUser.uid,
									loginListViewAdapter, true);
						} else {
							PremiumUnlocker
									.showUnlockDialog(activity);
						}
					}
				});
			}
		}
		if (showDelete) {
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			holder.deleteButton.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Offers two choices: edit the link, which reruns the login dialog and saves the result, or
	 * remove it.
	 */
	void set(final LoginAccountListItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String s[] = { activity.getString(R.string.edit_lastfm_acc),
				activity.getString(R.string.remove_lastfm_acc) };
		builder.setItems(s, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LastfmHelper helper = new LastfmHelper(activity);
				switch (which) {
				case 0:
					helper.addAccount(item.vkUser.uid, loginListViewAdapter,
							true);
					break;
				case 1:
					LastFmAccountDBHelper mHelper = new LastFmAccountDBHelper(
							activity, null);
					// The in-memory link is cleared only when the database removal reports
					// success, and Account's copy is cleared too when this row is the current
					// user.
					if (mHelper.removeAccount(item.vkUser.uid)) {
						item.lastFmAccount = null;
						notifyDataSetChanged();
						if (item.vkUser.uid == Account.user_id) {
							Account.mLastFMAccount = null;
						}
					}
					break;
				}
			}
		});
		builder.show();
	}

	/**
	 * Holds a row's child views; every getView call creates a new holder.
	 */
	class ViewHolder {
		protected ImageView avatar;
		protected TextView name;
		protected Button add;
		protected ImageButton deleteButton;
		protected View lastView;
		protected TextView lastText;
		protected ImageButton settings;
	}
}
