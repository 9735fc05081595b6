/*
 * Supplies the music pages to the ViewPager from a list built by SettingsFragment and titles their
 * tabs. getItem returns the prebuilt instances, so the host can fetch the same fragments by index.
 */
package com.quavoto.inhaler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MusicPagerAdapter2 extends FragmentPagerAdapter {
	
	
	private List fragments;
	 
    final SettingsFragment fragment;
	
	public MusicPagerAdapter2(SettingsFragment mainFragment, FragmentManager supportFragmentManager,
			List list) {
		super(supportFragmentManager);
		this.fragment = mainFragment;
		this.fragments = list;
	}

	/**
	 * Index 0 gives the upper-cased artists string, 1 the albums string, and any other index null;
	 * toUpperCase uses the default locale.
	 */
	public String getTabTitle(int pageIndex) {
		String tabTitle = null;
		switch (pageIndex) {
		case 0:
			tabTitle = fragment.getActivity().getResources().getString(R.string.artists);
			tabTitle = tabTitle.toUpperCase();
			break;
		case 1:
			tabTitle = fragment.getActivity().getResources().getString(R.string.albums);
			tabTitle = tabTitle.toUpperCase();
		}
		return tabTitle;
	}

	@Override
	public int getCount() {
		// The page count follows the list size, while titles exist only for indices 0 and 1.
		return this.fragments.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		return (Fragment)this.fragments.get(position);
	}
	
	@Override
	public CharSequence getPageTitle(int pageIndex) {
		return getTabTitle(pageIndex);
	}

}
