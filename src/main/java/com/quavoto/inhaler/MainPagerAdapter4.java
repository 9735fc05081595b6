/*
 * Supplies the cached-music pager with page fragments from a fixed list. It gives positions 0, 1
 * and 2 upper-cased titles for tracks, artists and albums.
 */
package com.quavoto.inhaler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MainPagerAdapter4 extends FragmentPagerAdapter {

    final CachedMusicFragment parent;
    private List pages;

    public MainPagerAdapter4(CachedMusicFragment parent, FragmentManager fm, List pages) {

        super(fm);
        this.parent = parent;
        this.pages = pages;

    }


    /**
     * Any index other than 0, 1 or 2 yields null, so a page beyond the third would have no title.
     */
    public String titleFor(int index) {
        String title = null;
        switch (index) {

            case 0:
                title = parent.getActivity().getResources().getString(R.string.tracks).toUpperCase();
                break;

            case 1:
                title = parent.getActivity().getResources().getString(R.string.artists).toUpperCase();
                break;

            case 2:
                title = parent.getActivity().getResources().getString(R.string.albums).toUpperCase();
                break;

        }

        return title;
    }

    @Override
    public int getCount() {
        // The page count follows the list size, not the three titled positions.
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
