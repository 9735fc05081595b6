/*
 * Binds the invite list. Each row shows a group's name and avatar, and its button labels and the
 * visibility of the maybe button depend on whether the group is a plain group or an event. The
 * constructor keeps the passed list as the live backing list and copies it into allGroups for
 * GroupInvitesFilter. It also builds a section index from the sorted upper-case names. Listeners
 * created in getView set selectedGroup and start the invite tasks, which reach back into groups,
 * api and activity.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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
import com.perm.kate.api.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class GroupInvitesAdapter extends ArrayAdapter<Group> implements Filterable, SectionIndexer {

    /**
     * This is the same list handed to ArrayAdapter as its storage, so the invite tasks' direct
     * removals here change what the list shows once notifyDataSetChanged runs.
     */
    final List<Group> groups;
    com.perm.kate.api.Api api;
    com.perm.kate.api.Chat kateApi;
    MemoryCache helper = new MemoryCache();
    /**
     * This is a copy taken at construction, so later removals from groups never reach it, and the
     * filter searches this copy.
     */
    public List<Group> allGroups;
    GroupInvitesFilter filter;
    Typeface typeface;
    /**
     * Maps each upper-cased name to the position of its last occurrence. For example, "Chess" at 0
     * and "chess" at 3 both become "CHESS", which maps to 3.
     */
    HashMap<String, Integer> sectionIndex;
    /**
     * Holds the distinct upper-case names in sorted order. These are the section labels returned
     * by getSections.
     */
    String[] sectionNames;
    private long counter = 1;
    Activity activity;
    private LayoutInflater inflater = null;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    /**
     * A row's click listener writes this just before starting a task. The tasks read it in each
     * step instead of taking the group as a parameter.
     */
    Group selectedGroup;

    public GroupInvitesAdapter(Activity activity, List<Group> groups) {
        super(activity, R.layout.vk_friend_req_list_item, groups);

        this.activity = activity;
        this.groups = groups;
        this.allGroups = new ArrayList<>(groups);

        if (this.kateApi != null) this.kateApi = this.kateApi;

        sectionIndex = new HashMap<>();

        int total = groups.size();

        // With no token, api stays null. The tasks' API calls then throw inside their try blocks,
        // so they report failure through a toast.
        if (Account.access_token != null)
            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        for (int i = 0; i < total; i++) {
            // toUpperCase without a locale uses the device's default locale, so section keys can
            // vary by locale.
            String name = groups.get(i).name.toUpperCase();
            sectionIndex.put(name, i);
        }

        Set<String> keys = sectionIndex.keySet(); // set of upper-case names
        ArrayList<String> keyList = new ArrayList<>(keys); // list of names
        Collections.sort(keyList); // sorting names
        sectionNames = new String[keyList.size()];  // converting sorted list to String array
        keyList.toArray(sectionNames);

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
    }


    @Override
    public Filter getFilter() {
        // The filter is created lazily, and one instance is reused for the life of the adapter.
        if (filter == null) {
            filter = new GroupInvitesFilter(this);
        }
        return filter;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Goes from section number to name to list position. For example, groups [Beta, alpha]
        // index BETA→0 and ALPHA→1, which sort to [ALPHA, BETA], so section 0 returns position 1.
        return this.sectionIndex.get(sectionNames[sectionIndex]);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 1;
    }

    @Override
    public Object[] getSections() {
        return sectionNames;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Only new rows are inflated and get a holder. A recycled view brings its holder back
        // through the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.vk_friend_req_list_item, null, false);
            vi.setMinimumHeight(55);
            InviteViewHolder holder = new InviteViewHolder();
            holder.name = (TextView) vi.findViewById(R.id.vkFriendsName);
            holder.note = (TextView) vi.findViewById(R.id.vkFriendsNote);
            holder.avatar = (ImageView) vi.findViewById(R.id.vkprofileimage);
            holder.acceptButton = (RoundedButton) vi.findViewById(R.id.vkFriendsAcceptButton);
            holder.rejectButton = (RoundedButton) vi.findViewById(R.id.vkFriendsRejectButton);
            holder.rejectButton.setTransparent(true);
            holder.maybeButton = (RoundedButton) vi.findViewById(R.id.maybeButton);
            holder.maybeButton.setTransparent(true);

            // Buttons inside a ListView row that can take focus stop the row from receiving item
            // clicks, so all three are made non-focusable.
            holder.acceptButton.setFocusable(false);
            holder.rejectButton.setFocusable(false);
            holder.maybeButton.setFocusable(false);

            holder.back = vi.findViewById(R.id.vkFriendsItemBack);
            vi.setTag(holder);
        }

        InviteViewHolder holder = (InviteViewHolder) vi.getTag();
        final Group group = groups.get(position);

        holder.name.setText(group.name);
        holder.rejectButton.setText(activity.getResources().getString(R.string.dismiss));

        imageLoader.displayImage(group.photo, holder.avatar, AppPrefs.notificationsEnabled ? Lounge.roundedOptions : Lounge.defaultOptions);

        // Any type other than "group" or "event" leaves the accept text and maybe-button
        // visibility that the recycled view already had.
        if (group.type.equals("group")) {
            holder.acceptButton.setText(activity.getResources().getString(R.string.join));
            holder.maybeButton.setVisibility(View.GONE);
        } else if (group.type.equals("event")) {
            holder.acceptButton.setText(activity.getResources().getString(R.string.willAttend));
            holder.maybeButton.setVisibility(View.VISIBLE);
        }

        // Listeners are rebuilt on every bind, so a recycled row acts on its current group.
        // Dismiss runs leaveGroup, the accept button answers false and the maybe button answers
        // true.
        holder.rejectButton.setOnClickListener(new AcceptClickListener2(this, group));

        holder.acceptButton.setOnClickListener(new RejectClickListener2(this, group));

        holder.maybeButton.setOnClickListener(new MaybeClickListener(this, group));

        return vi;
    }

}
