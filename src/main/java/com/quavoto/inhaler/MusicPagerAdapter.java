/*
 * Supplies a fixed list of fragments to a ViewPager and titles the first two tabs from string
 * resources, upper-cased.
 */
package com.quavoto.inhaler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MusicPagerAdapter extends FragmentPagerAdapter {

    final LibraryFragment owner;
    /**
     * Kept as passed in; getCount returns its size.
     */
    private List fragments;

    public MusicPagerAdapter(LibraryFragment owner, FragmentManager fragmentManager, List fragments) {
        super(fragmentManager);
        this.owner = owner;
        this.fragments = fragments;
    }

    /**
     * Returns the tracks title for 0 and the albums title for 1, upper-cased in the default
     * locale; any other index yields null, which becomes a null page title.
     */
    public String getTabTitle(int i) {
        String subjectText = null;
        switch (i) {
            case 0:
                subjectText = owner.getActivity().getResources().getString(R.string.tracks).toUpperCase();
                break;
            case 1:
                subjectText = owner.getActivity().getResources().getString(R.string.albums).toUpperCase();
                break;
        }
        return subjectText;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabTitle(position);
    }

}
