/*
 * Serves a fixed list of page fragments to the search pager. getCount is the list size, and
 * getPageTitle comes from titleFor. Building titles requires the owning fragment to be attached,
 * because they are read from its activity's resources.
 */
package com.quavoto.inhaler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class SearchPagerAdapter extends FragmentPagerAdapter {
    private List pages;
    final SearchFragment fragment;

    public SearchPagerAdapter(SearchFragment fragment, FragmentManager fm, List pages) {
        super(fm);
        this.fragment = fragment;
        this.pages = pages;
    }


    /**
     * Position 0 gives the upper-cased people string and 1 the groups string; any other position
     * gives null.
     */
    public String titleFor(int position) {
        String result = null;
        switch (position) {
            case 0:
                result = fragment.getActivity().getResources().getString(R.string.people).toUpperCase();
                break;
            case 1:
                result = fragment.getActivity().getResources().getString(R.string.groups).toUpperCase();
        }
        return result;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) pages.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleFor(position);
    }
}
