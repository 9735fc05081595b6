/*
 * Serves the search pager's pages from the list it is given, in that order, and gives them titles.
 * The titles are upper-cased resource strings: people, groups, music, videos and newsfeed for
 * positions 0 to 4. These match the page indexes the child fragments select.
 */
package com.quavoto.inhaler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MainPagerAdapter3 extends FragmentPagerAdapter {
    final SearchFragment2 fragment;
	private List pages;

    public MainPagerAdapter3(SearchFragment2 fragment, FragmentManager manager,
                             List pages) {
        super(manager);
        this.fragment = fragment;

        this.pages=pages;
    }

	public String titleAt(int i) {
		// A position outside 0 to 4 has no case, so its title stays null.
		String title = null;
		switch (i) {
		case 0:
			title=fragment.getActivity().getResources().getString(R.string.people).toUpperCase();
			break;
		case 1:
			title=fragment.getActivity().getResources().getString(R.string.groups).toUpperCase();
			break;
		case 2:
			title=fragment.getActivity().getResources().getString(R.string.music).toUpperCase();
			break;
		case 3:
			title=fragment.getActivity().getResources().getString(R.string.videos).toUpperCase();
			break;	
		case 4:
			title=fragment.getActivity().getResources().getString(R.string.newsfeed).toUpperCase();
			break;			
		
		}		
		return title;
	}

	@Override
	public int getCount() {
		// The page count comes from the list, not from the five titles.
		return pages.size();
	}

	@Override
	public Fragment getItem(int i) {
		return (Fragment)pages.get(i);
	}

	@Override
	public CharSequence getPageTitle(int i) {
		return titleAt(i);
	}		
}
