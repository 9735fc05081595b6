/*
 * Serves a fixed, caller-built list of fragments to a ViewPager, with uppercase tab titles taken
 * from string resources for the first two pages.
 */
package com.quavoto.inhaler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class GroupsPagerAdapter extends FragmentPagerAdapter { 
	
	final GroupsFragment owner;
	private List fragments;
	public GroupsPagerAdapter(GroupsFragment owner,FragmentManager fm, List fragments) {
	  super(fm);
	  this.owner = owner;
		this.fragments = fragments;
	}
	
	/**
	 * Position 0 gives the replies title and position 1 the comments title; any other position
	 * returns null, so a third page would have no tab text.
	 */
	public String titleFor(int position) {
       switch (position) {
           case 0:
        	   return owner.getActivity().getResources().getString(R.string.replies).toUpperCase();
           case 1:
        	   return owner.getActivity().getResources().getString(R.string.comments).toUpperCase();
                  
       }
       return null;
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
        return titleFor(position);
    }  
	
}
