/*
 * Click handler for a contact row's delete button. Only when the adapter's fragment is a
 * GroupLinksFragment does it open that fragment's link menu, for the row position captured at
 * construction.
 */
package com.quavoto.inhaler;

import android.view.View;

import com.quavoto.inhaler.fragments.GroupLinksFragment;

class ContactClickListener implements View.OnClickListener {
    final ContactsAdapter adapter;
    final int position;

    ContactClickListener(ContactsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.fragment != null && adapter.fragment instanceof GroupLinksFragment) {
            ((GroupLinksFragment) adapter.fragment).showLinkMenu(position);
        }
    }
}
