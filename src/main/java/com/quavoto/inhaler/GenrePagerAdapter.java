/*
 * Supplies the fixed list of child fragments built by GenrePagerFragment to the ViewPager and
 * names the first two tabs from string resources, upper-cased.
 */
package com.quavoto.inhaler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class GenrePagerAdapter extends FragmentPagerAdapter {

    final GenrePagerFragment owner;
    private List fragments;

    public GenrePagerAdapter(GenrePagerFragment owner, FragmentManager fragmentManager, List fragments) {
        super(fragmentManager);
        this.owner = owner;
        this.fragments = fragments;
    }

    /**
     * Position 0 is the top tracks tab and 1 the top artists tab; any other position returns null.
     */
    public String getTabTitle(int position) {
        String title;
        switch(position){
            case 0:
                title = owner.getActivity().getResources().getString(R.string.top_tracks).toUpperCase();
                break;
            case 1:
                title = owner.getActivity().getResources().getString(R.string.top_artists).toUpperCase();
                break;
            default:
                title = null;
        }
        return title;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance from the list each time; FragmentPagerAdapter calls this only
        // when no fragment for that position is attached yet.
        return (Fragment) this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position){
        return getTabTitle(position);
    }

}
