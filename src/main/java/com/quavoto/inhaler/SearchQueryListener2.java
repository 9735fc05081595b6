/*
 * Search box listener that ignores typing and, on submit, opens MainFragmentActivity on the
 * messages-search fragment with the query text as the "query" extra.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.support.v7.widget.SearchView;

class SearchQueryListener2 implements SearchView.OnQueryTextListener {
    final DialogsFragment fragment;

    SearchQueryListener2(DialogsFragment parent) {
        fragment = parent;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Returning false leaves text changes to the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VKMESSAGESSEARCH);
        intent.putExtra("query", query);
        fragment.getActivity().startActivity(intent);
        // Returning true marks the submit as handled by this listener.
        return true;
    }
}
