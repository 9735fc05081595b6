/*
 * Typing filters the list in place through the adapter's filter, while submitting opens a full
 * music search. Both callbacks return true, so the SearchView performs no default action of its
 * own.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.support.v7.widget.SearchView;

class SearchQueryListener8 implements SearchView.OnQueryTextListener {

    final AudioListFragment fragment;

    SearchQueryListener8(AudioListFragment f) {
        fragment = f;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        try {
            fragment.adapter.getFilter().filter(query);
        } catch (Exception ignored) {}
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
        intent.putExtra("query", query);
        intent.putExtra("tabCode", Const.TAB_CODE_MUSIC);
        // The pick flag travels with the search, and REQUEST_CODE lets a track picked there come
        // back to this fragment as a result.
        intent.putExtra("pick", fragment.pickMode);
        fragment.startActivityForResult(intent, fragment.REQUEST_CODE);
        return true;
    }
}
