package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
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

/**
 * Adapter for friend request rows with two buttons each. It also supplies letter sections for fast
 * scrolling.
 */
public class UserListAdapter extends ArrayAdapter<User> implements Filterable, SectionIndexer {

    HashMap<String, Integer> sectionIndex;
    String[] sections;

    User selectedUser;
    Fragment host;
    Activity activity;
    private static LayoutInflater inflater = null;
    com.perm.kate.api.b api;
    final List<User> users;
    UserFilter filter;
    public List<User> sortedUsers;
    boolean outgoing = false;
    Typeface typeface;
    com.perm.kate.api.l apiLists;
    MemoryCache helper = new MemoryCache();
    public com.a.a.b.g imageLoader = com.a.a.b.g.a();
    private long sortOrder = 1;


    public void setHost(Fragment host) {
        this.host = host;
    }


    public UserListAdapter(Activity activity, List<User> users, boolean outgoingRequest) {
        super(activity, R.layout.vk_friend_req_list_item, users);
        this.activity = activity;
        this.users = users;
        outgoing = outgoingRequest;
        // sortedUsers is a separate copy. users is the list the adapter shows, so removing from
        // users changes the rows.
        this.sortedUsers = new ArrayList<User>(users);


        if (apiLists != null)
            this.apiLists = apiLists;


        sectionIndex = new HashMap<String, Integer>();
        int usersListSize = users.size();



        if (Session2.accessToken != null) {
            api = new com.perm.kate.api.b(Session2.accessToken, AppConfig.appId);
        }


        // The key is the upper-cased first character of field c, so every c must be non-empty. A
        // later user with the same letter overwrites the index: c values "Anna", "Alex", "Boris"
        // give A→1 and B→2.
        for (int i = 0; i < usersListSize; i++) {
            String ch = users.get(i).c.substring(0, 1);
            ch = ch.toUpperCase();

            sectionIndex.put(ch, i);
        }


        Set<String> sectionLetters = sectionIndex.keySet();

        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

        // Sorted alphabetically, e.g. ["A", "B"]; the section numbers index this array.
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

        // section must lie within 0 to sections.length-1.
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

        if (convertView == null) {

            convertView = activity.getLayoutInflater().
                    inflate(R.layout.vk_friend_req_list_item, null, false);

            // The value is in pixels.
            convertView.setMinimumHeight(55);

            UserViewHolder userHolder = new UserViewHolder();
            userHolder.nameView = (TextView) convertView.findViewById(R.id.vkFriendsName);
            userHolder.statusView = (TextView) convertView.findViewById(R.id.vkFriendsNote);
            userHolder.avatarView = (ImageView) convertView.findViewById(R.id.vkprofileimage);
            userHolder.addButton = (RoundedButton) convertView.findViewById(R.id.vkFriendsAcceptButton);
            userHolder.removeButton = (RoundedButton) convertView.findViewById(R.id.vkFriendsRejectButton);

            userHolder.removeButton.setTransparent(true);


            // Non-focusable buttons leave the row itself able to take item clicks.
            userHolder.addButton.setFocusable(false);
            userHolder.removeButton.setFocusable(false);


            // Outgoing requests show only the remove button, relabelled to cancel the request.
            if (outgoing) {
                userHolder.addButton.setVisibility(View.GONE);


                userHolder.removeButton.setText(activity.getString(R.string.cancelrequest));
            }

            convertView.setTag(userHolder);
        }

        UserViewHolder holder = (UserViewHolder) convertView.getTag();

        User user = this.users.get(position);

        sortOrder = 1;
        // b_3 must not be null.
        if (user.b_3.length() > 0) {
            holder.statusView.setText(user.b_3);
            holder.statusView.setVisibility(View.VISIBLE);
        } else holder.statusView.setVisibility(View.GONE);


        if (sortOrder == 1)
            holder.nameView.setText(user.c + " " + user.d);
        else
            holder.nameView.setText(user.d + " " + user.c);


        if (AppPrefs.notificationsEnabled)
            imageLoader.a(user.j, holder.avatarView, Lounge.roundAvatarOptions);
        else
            imageLoader.a(user.j, holder.avatarView, Lounge.postImageOptions);


        // Listeners are rebuilt on every bind because recycled rows show different users at
        // different positions.
        holder.removeButton.setOnClickListener(new AcceptClickListener(this, position, user));
        holder.addButton.setOnClickListener(new RejectClickListener(this, position, user));


        return convertView;
    }

}
