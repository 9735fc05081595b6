/*
 * Runs the contact search. performFiltering builds the list of matches from shownContacts on the
 * filter's worker thread, and publishResults replaces the adapter's contents with that list. An
 * empty query restores every item of shownContacts.
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import com.perm.kate.api.Link;

import java.util.ArrayList;
import java.util.List;

/**
 * Case-insensitive substring match of the query against each contact's description, taken from
 * adapter.shownContacts.
 */
class ContactsFilter extends Filter {
    final ContactsAdapter adapter;

    ContactsFilter(ContactsAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        // Lowercases the query once, so it can be compared with each lowercased description; a
        // null query throws here.
        charSequence = charSequence.toString().toLowerCase();
        FilterResults result = new FilterResults();
        if (charSequence != null && charSequence.toString().length() > 0) {
            List filteredItems = new ArrayList();
            for (int i = 0, l = adapter.shownContacts.size(); i < l; i++) {
                Link contact = (Link) adapter.shownContacts.get(i);
                // For example, the query "an" matches both "Anna" and "Ivan", since both sides are
                // lowercased. A contact with a null description throws.
                if (contact.description.toLowerCase().contains(charSequence)) {
                    filteredItems.add(contact);
                }
            }
            result.values = filteredItems;
            result.count = filteredItems.size();
        } else {
            result.values = adapter.shownContacts;
            result.count = adapter.shownContacts.size();
        }
        return result;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // Clearing and then adding goes through the adapter's own list; shownContacts is left
        // untouched, so later searches still see every contact.
        adapter.clear();
        for (Link contact : (List<Link>) filterResults.values) {
            adapter.add(contact);
        }
        adapter.notifyDataSetChanged();
    }
}
