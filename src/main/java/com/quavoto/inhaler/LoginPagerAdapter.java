/*
 * Pager adapter that serves login pages from a fragment list supplied by the caller; the page
 * count and each page come straight from that list by position.
 */
package com.quavoto.inhaler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

class LoginPagerAdapter extends FragmentPagerAdapter {

	final LoginActivity activity;
	/**
	 * Raw list whose elements must be Fragments, or the cast in getItem fails.
	 */
	private List fragments;

    public LoginPagerAdapter(LoginActivity activity, FragmentManager fm, List fragments) {
        super(fm);
        this.activity = activity;
        this.fragments = fragments;
    }

	@Override public int getCount() {
	    return fragments.size();
	}

	@Override public Fragment getItem(int position) {
	    return (Fragment) fragments.get(position);
	}
}
