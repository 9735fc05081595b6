/*
 * Serves two row kinds from one ArrayAdapter. The five-argument constructor renders login-account
 * rows from UserListItem objects. The three-argument constructor renders friend-request rows,
 * whose buttons start tasks using the com.perm.kate.api.Api it creates, and builds an alphabetical
 * section index over first names. getView picks the row kind by whether items is set. selectedUser
 * and host are shared with the row click listeners and the tasks they start.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quavoto.views.RoundedButton;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class UserListAdapter extends ArrayAdapter implements Filterable, SectionIndexer {

    /**
     * Maps an upper-cased first letter to the position of the first user whose first_name starts
     * with it; filled only by the request-row constructor.
     */
    HashMap<String, Integer> sectionIndex;
    /**
     * Sorted keys of sectionIndex; getPositionForSection indexes into this array.
     */
    String[] sections;

    /**
     * Set by the row click listeners just before they start a task; AcceptRequestTask reads it in
     * onPreExecute.
     */
    User selectedUser;
    /**
     * When this is a MemberListFragment, the row buttons call that fragment instead of starting
     * tasks; AcceptRequestTask also notifies a FriendsFragment2 host.
     */
    Fragment host;
    Activity activity;
    private LayoutInflater inflater = null;
    com.perm.kate.api.Api api;
    /**
     * Null for account rows. For request rows it is the same list handed to ArrayAdapter, so
     * AcceptRequestTask removing a user from it removes the row.
     */
    final List<User> users;
    UserFilter filter;
    /**
     * Copy of users made once in the constructor; later changes to users do not reach it.
     */
    public List<User> sortedUsers;
    boolean outgoing = false;
    Typeface typeface;
    com.perm.kate.api.Chat apiLists;
    MemoryCache helper = new MemoryCache();
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * getView resets this to 1 for every row, so names show first name first.
     */
    private long sortOrder = 1;

	/**
	 * Non-null only for account rows; getView uses that to choose getAccountView.
	 */
	List items;
	UserListAdapter self;
	Typeface font;
	private boolean whiteText = false;
	private boolean showDeleteButton;
	private boolean showRemoveConfirm;
	private boolean showAddLastfm;

	/**
	 * Account-list constructor: users stays null, and no section index or API object is built.
	 */
	public UserListAdapter(Activity activity, ArrayList items,
	                       boolean showDeleteButton, boolean showRemoveConfirm, boolean showAddLastfm) {
		super(activity, R.layout.login_list_item, items);

		this.activity = activity;
		this.items = items;
		this.users = null;
		this.showDeleteButton = showDeleteButton;
		this.showRemoveConfirm = showRemoveConfirm;
		this.showAddLastfm = showAddLastfm;

		font = Typeface.createFromAsset(this.activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		self = this;
	}


    public void setHost(Fragment host) {
        this.host = host;
    }


    public UserListAdapter(Activity activity, List<User> users, boolean outgoingRequest) {
        super(activity, R.layout.vk_friend_req_list_item, users);
        this.activity = activity;
        this.users = users;
        outgoing = outgoingRequest;
        this.sortedUsers = new ArrayList<User>(users);


        if (apiLists != null)
            this.apiLists = apiLists;


        sectionIndex = new HashMap<String, Integer>();
        int usersListSize = users.size();



        // Without an access token, api stays null.
        if (Account.access_token != null) {
            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        }


        // The key is the upper-cased first character of field first_name, so every first_name must be non-empty. The
        // first user with each letter sets the index: first_name values "Anna", "Alex", "Boris" give A→0
        // and B→2.
        for (int i = 0; i < usersListSize; i++) {
            String ch = users.get(i).first_name.substring(0, 1);
            ch = ch.toUpperCase();

            if (!sectionIndex.containsKey(ch))
                sectionIndex.put(ch, i);
        }


        Set<String> sectionLetters = sectionIndex.keySet();

        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

        // Sorting uses String.compareTo, which compares UTF-16 code units, so Latin capitals come
        // before Cyrillic ones.
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];

        sectionList.toArray(sections);

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");

    }

    @Override
    public Filter getFilter() {

        if (filter == null) filter = new UserFilter(this);
        return filter;
    }


    @Override
    public int getPositionForSection(int section) {

        // Turns a section number into its letter and then into that letter's first position; with
        // A→0 and B→2, section 1 gives 2. A number outside sections throws.
        return sectionIndex.get(sections[section]);

    }

    @Override
    public int getSectionForPosition(int position) {
        return 1;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Account rows take their own path; the rest of this method assumes users is non-null.
        if (items != null) return getAccountView(position, convertView, parent);

        if (convertView == null) {

            convertView = activity.getLayoutInflater().
                    inflate(R.layout.vk_friend_req_list_item, null, false);

            convertView.setMinimumHeight(55);

            UserViewHolder userHolder = new UserViewHolder();
            userHolder.nameView = (TextView) convertView.findViewById(R.id.vkFriendsName);
            userHolder.statusView = (TextView) convertView.findViewById(R.id.vkFriendsNote);
            userHolder.avatarView = (ImageView) convertView.findViewById(R.id.vkprofileimage);
            userHolder.addButton = (RoundedButton) convertView.findViewById(R.id.vkFriendsAcceptButton);
            userHolder.removeButton = (RoundedButton) convertView.findViewById(R.id.vkFriendsRejectButton);

            userHolder.removeButton.setTransparent(true);


            userHolder.addButton.setFocusable(false);
            userHolder.removeButton.setFocusable(false);


            // Outgoing requests hide the add button and relabel the other button as cancel. This
            // runs only when a row view is first inflated, so recycled views keep the setup from
            // that time.
            if (outgoing) {
                userHolder.addButton.setVisibility(View.GONE);


                userHolder.removeButton.setText(activity.getString(R.string.cancelrequest));
            }

            convertView.setTag(userHolder);
        }

        // Recycled views reuse their holder; the text, avatar and both listeners are set again for
        // every position.
        UserViewHolder holder = (UserViewHolder) convertView.getTag();

        User user = this.users.get(position);

        sortOrder = 1;
        // message must not be null.
        if (user.message.length() > 0) {
            holder.statusView.setText(user.message);
            holder.statusView.setVisibility(View.VISIBLE);
        } else holder.statusView.setVisibility(View.GONE);


        if (sortOrder == 1)
            holder.nameView.setText(user.first_name + " " + user.last_name);
        else
            holder.nameView.setText(user.last_name + " " + user.first_name);


        // The avatar options follow the same notificationsEnabled switch used for account rows.
        if (AppPrefs.notificationsEnabled)
            imageLoader.displayImage(user.photo_100, holder.avatarView, Lounge.roundedOptions);
        else
            imageLoader.displayImage(user.photo_100, holder.avatarView, Lounge.defaultOptions);


        // The remove or cancel button gets AcceptClickListener and the add button gets
        // RejectClickListener. New listeners are made on each call, so the captured position and
        // user match this row.
        holder.removeButton.setOnClickListener(new AcceptClickListener(this, position, user));
        holder.addButton.setOnClickListener(new RejectClickListener(this, position, user));


        return convertView;
    }

	/**
	 * Row for UserListItem (login accounts list). The constructor flags stay fixed for the adapter's
	 * life: whether the delete button shows and whether removal asks first.
	 */
	View getAccountView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so no view is recycled on this
		// path.
		View row = activity.getLayoutInflater().inflate(R.layout.login_list_item,
				null, false);
		final ViewHolder9 viewHolder = new ViewHolder9(this);
		viewHolder.nameView = (TextView) row.findViewById(R.id.loginListItemName);

		viewHolder.avatarView = (ImageView) row.findViewById(R.id.loginListItemAvatar);

		viewHolder.deleteButton = (ImageButton) row.findViewById(R.id.loginListItemDeleteButton);
		viewHolder.deleteButton.setFocusable(false);

		viewHolder.lastfmLayout = row.findViewById(R.id.lastfmLayout);
		viewHolder.lastNameView = (TextView) row.findViewById(R.id.lastName);
		viewHolder.addLastfmButton = (Button) row.findViewById(R.id.addLastAccButton);
		viewHolder.addLastfmButton.setFocusable(false);
		viewHolder.settingsButton = (ImageButton) row.findViewById(R.id.settingsButton);
		viewHolder.settingsButton.setFocusable(false);
		row.setTag(viewHolder);

		final ViewHolder9 holder = (ViewHolder9) row.getTag();

		final UserListItem item = (UserListItem) items.get(position);

		if (item != null) {
			// Only count 0 fills the name and avatar; any other count leaves them as inflated.
			switch (item.count) {
				case 0:
					holder.nameView.setText(item.user.first_name + " "
							+ item.user.last_name);

					// Uses round avatar options when notificationsEnabled is set, otherwise
					// defaultOptions.
					imageLoader.displayImage(item.user.photo_100,
							holder.avatarView, AppPrefs.notificationsEnabled ? Lounge.roundedOptions
									: Lounge.defaultOptions);
					break;
				default:
					break;
			}

		}
		if (whiteText) {
			holder.nameView.setTextColor(Color.WHITE);
		}

		if (!showRemoveConfirm) {
			holder.deleteButton
					.setOnClickListener(new RemoveItemClickListener(self,item));
		} else {
			holder.deleteButton
					.setOnClickListener(new RemoveConfirmClickListener(self, item));
		}

		// When item.info is set, the lastfm area shows that user's name and the add button is
		// hidden; otherwise the whole area is hidden.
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

		return row;
	}
}
