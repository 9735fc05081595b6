package com.quavoto.inhaler;

import android.view.View;

/**
 * Asks the parent for the next page, passing how many items the grid already shows.
 */
class LoadMoreClickListener4 implements View.OnClickListener {
    final SearchResultsFragment fragment;

    LoadMoreClickListener4(SearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        FriendsTabsFragment parentFragment = ((FriendsTabsFragment) fragment.getParentFragment());
        parentFragment.loadNextPage(fragment.gridView.getCount());
    }
}
