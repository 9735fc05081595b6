/*
 * Filters the activity's adapter on every change of the search text, and skips the call while no
 * adapter has been set. Returning false on submit leaves the submit to the SearchView's default
 * handling.
 */
package com.quavoto.inhaler;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final VkConversationManagerActivity activity;

    SearchQueryListener(VkConversationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (activity.adapter != null)
            activity.adapter.getFilter().filter(query);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
