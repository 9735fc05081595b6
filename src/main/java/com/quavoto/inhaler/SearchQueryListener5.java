/*
 * Connects the groups search view to the parent fragment: typing filters both pages' adapters in
 * place, and submitting opens a new search screen in MainFragmentActivity with the query and the
 * groups tab code.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.support.v7.widget.SearchView;

class SearchQueryListener5 implements SearchView.OnQueryTextListener {
    final GroupsFragment2 fragment;

    SearchQueryListener5(GroupsFragment2 theFragment) {
        this.fragment = theFragment;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Pages without an adapter are skipped, and any exception is swallowed so typing never
        // fails.
        try {
            if (fragment.listFragment.adapter != null) {
                fragment.listFragment.adapter.getFilter().filter(s);
            }

            if (fragment.gridFragment.adapter != null) {
                fragment.gridFragment.adapter.getFilter().filter(s);
            }
        } catch (Exception ex) {

        }

        return true;
    }

    public boolean onQueryTextSubmit(String query) {
        Intent i = new Intent(fragment.getActivity(), MainFragmentActivity.class);
        i.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
        i.putExtra("query", query);
        i.putExtra("tabCode", Const.TAB_CODE_GROUPS);
        fragment.getActivity().startActivity(i);

        // Returning true tells the SearchView the submit was handled.
        return true;
    }
}
