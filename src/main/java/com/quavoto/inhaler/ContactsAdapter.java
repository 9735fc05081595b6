/*
 * Shows a list of link entries as contact rows with avatar, name and optional note, and supports
 * fast scrolling and text filtering. The constructor keeps the item list, takes a separate copy
 * for searching, builds a sorted array of section letters with a map from each letter to a row
 * position, and loads the font. getView reuses rows through ContactViewHolder. Filtering goes
 * through ContactsFilter, which reads shownContacts and refills the adapter. setDragEnabled and
 * setDeleteEnabled only affect rows inflated afterwards, since those visibilities are set only at
 * inflation.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.perm.kate.api.Link;
import com.perm.kate.api.Chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Contact list adapter with a fast-scroll index keyed by the upper-cased first character of each
 * contact's description.
 */
public class ContactsAdapter extends ArrayAdapter implements Filterable, SectionIndexer {
    /**
     * Copy of the items taken at construction; ContactsFilter searches this list, so a new search
     * still sees every contact after the shown list has been narrowed.
     */
    public List shownContacts;
    ContactsFilter filter;
    public MemoryCache sectionHelper = new MemoryCache();
    boolean checkable = false;
    boolean dragEnabled = false;
    boolean deleteEnabled = false;
    /**
     * Same list object as passed to the superclass constructor; getView reads rows from it by
     * position.
     */
    private final List contacts;
    private Activity activity;
    private long itemId = 1;
    private LayoutInflater inflater = null;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * Maps an upper-cased first letter to the index of the last item starting with it, because
     * later puts overwrite earlier ones. For example, descriptions Anna, Alex, Bob give A→1 and
     * B→2.
     */
    HashMap sectionPositions;
    /**
     * Sorted keys of sectionPositions, used as the fast-scroll labels; index k here is the section
     * number passed to getPositionForSection.
     */
    String[] sectionTitles;
    Fragment fragment;

    Typeface typeface;

    com.perm.kate.api.Api apiSession;
    Chat api;

    public ContactsAdapter(Activity context, List items) {
        super(context, R.layout.list_item_vk_contacts, items);
        activity = context;
        contacts = items;
        shownContacts = new ArrayList(contacts);

        if (api != null) {
            this.api = api;
        }
        sectionPositions = new HashMap();
        int size = items.size();

        // apiSession stays null when no access token is present.
        if (Account.access_token != null) apiSession = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);

        // Map each first letter to the position of the last contact starting with it
        for (int i = 0; i < size; i++) {
            Link contact = (Link) items.get(i);
            String section;
            // Only descriptions of two or more characters give their first letter; null, empty and
            // one-character descriptions fall under the " " section.
            if (contact.description != null && contact.description.length() > 1) {
                section = contact.description.substring(0, 1);
            } else {
                section = " ";
            }
            section = section.toUpperCase();
            sectionPositions.put(section, i);
        }
        Set set = sectionPositions.keySet();

        ArrayList list = new ArrayList(set);

        // Natural String order, so " " sorts before any letter.
        Collections.sort(list);


        sectionTitles = new String[list.size()];
        list.toArray(sectionTitles);

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
    }

    public void setFragment(Fragment f) {
        fragment = f;
    }

    public void setDragEnabled(boolean drag) {
        dragEnabled = drag;
    }

    public void setDeleteEnabled(boolean del) {
        deleteEnabled = del;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) filter = new ContactsFilter(this);
        return filter;
    }

    @Override
    public int getPositionForSection(int section) {
        // Turns a section index into a row: with titles [" ", "A", "B"] and B→2, section 2 gives
        // 2. An index outside sectionTitles throws ArrayIndexOutOfBoundsException.
        String letter = sectionTitles[section];
        return (Integer) sectionPositions.get(letter);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 1;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ContactViewHolder holder;

        // Rows are inflated only when no recycled view is offered, and all child lookups and fixed
        // visibilities happen here, so they stay with the row when it is reused.
        if (v == null) {
            v = inflater.inflate(R.layout.list_item_vk_contacts_material, null, false);
            v.setMinimumHeight(55);
            holder = new ContactViewHolder();
            holder.name = (TextView) v.findViewById(R.id.vkFriendsName);

            holder.note = (TextView) v.findViewById(R.id.vkFriendsNote);

            holder.avatar = (ImageView) v.findViewById(R.id.vkprofileimage);

            holder.chatButton = (ImageButton) v.findViewById(R.id.vkFriendsChatButton);
            holder.deleteButton = (ImageButton) v.findViewById(R.id.vkFriendsDeleteButton);
            holder.chatButton.setFocusable(false);
            holder.dragHandle = (ImageView) v.findViewById(R.id.drag);
            // Drag and delete visibility is decided at inflation time, so changing the flags later
            // does not update rows that already exist.
            if (dragEnabled) holder.dragHandle.setVisibility(View.VISIBLE);
            if (deleteEnabled) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setImageResource(R.drawable.ic_action_settings);
            }
            holder.checkBox = (CheckBox) v.findViewById(R.id.vkFriendsItemCheckbox);
            if (holder.checkBox != null) {
                holder.checkBox.setFocusable(false);
            }
            holder.background = v.findViewById(R.id.vkFriendsItemBack);
            holder.onlineIndicator = (ImageView) v.findViewById(R.id.online_image);

            v.setTag(holder);

            // Chat button, checkbox and online indicator start hidden on every inflated row, and
            // nothing later in getView shows them again.
            holder.chatButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.onlineIndicator.setVisibility(View.GONE);
        }

        holder = (ContactViewHolder) v.getTag();

        Link contact = (Link) contacts.get(position);


        holder.name.setText(contact.description);

        // The note collapses when the title is null or empty, so the name stands alone in the row.
        if (contact.title != null && contact.title.length() > 0) {
            holder.note.setText(contact.title);
            holder.note.setVisibility(View.VISIBLE);
        } else {
            holder.note.setVisibility(View.GONE);
        }

        // The avatar loads through the shared image loader with the rounded display options.
        imageLoader.displayImage(contact.image_src, holder.avatar, Lounge.roundedOptions);

        // A fresh listener is set on every bind, because a recycled row may now show a different
        // position.
        if (deleteEnabled) {
            holder.deleteButton.setOnClickListener(new ContactClickListener(this, position));
        }

        return v;
    }

}
