/*
 * Filters the documents grid live as the search text changes. Submitting returns false, so
 * SearchView applies its own default handling.
 */
package com.quavoto.inhaler;

import android.support.v7.widget.SearchView;

class SearchQueryListener3 implements SearchView.OnQueryTextListener {
    final DocumentsFragment owner;

    SearchQueryListener3(DocumentsFragment owner){
        this.owner=owner;
    }

    public boolean onQueryTextChange(String query) {
        if (owner.adapter!=null) {
            owner.adapter.getFilter().filter(query);
        }
        return true;
    }

    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
