package com.quavoto.inhaler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages come from the caller's list, and getCount follows its size.
 */
public class WallPagerAdapter extends FragmentPagerAdapter {
	final BookmarksFragment host;
	private List<Fragment> pages;

	public WallPagerAdapter(BookmarksFragment newsfeedFrag, FragmentManager fm, List<Fragment> pages) {
		super(fm);
		host = newsfeedFrag;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Fragment getItem(int index) {
		return pages.get(index);
	}
	
	/**
	 * Titles are fixed by position: people, posts, photos, videos, links. The page list must keep
	 * this order. Each tab passes its index as the last attachList argument. Positions
	 * outside 0–4 get null.
	 */
	public String getTabTitle(int pos) {
		switch (pos) {
		case 0:
			return host.getActivity().getResources().getString(R.string.people).toUpperCase();
		case 1:
			return host.getActivity().getResources().getString(R.string.posts).toUpperCase();
		case 2:
			return host.getActivity().getResources().getString(R.string.photos).toUpperCase();
		case 3:
			return host.getActivity().getResources().getString(R.string.videos).toUpperCase();
		case 4:
			return host.getActivity().getResources().getString(R.string.links).toUpperCase();
		}
		return null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		
		return getTabTitle(position);
	}
}
