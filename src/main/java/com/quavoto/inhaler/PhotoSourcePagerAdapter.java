/*
 * Pager adapter that serves the owner fragment's photo-source pages: device photos, the user's
 * albums and, when owner.groupId is nonzero, group albums as a third page. Pages and titles are
 * picked by index.
 */
package com.quavoto.inhaler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class PhotoSourcePagerAdapter extends FragmentPagerAdapter {
	
	final PhotoSelectorFragment owner;
	
	public PhotoSourcePagerAdapter(PhotoSelectorFragment photoselectorfragment, FragmentManager fm)
    {
        super(fm);
        owner = photoselectorfragment;
    }

    public String titleForPage(int i)
    {
    	switch(i) {
    		case 0:
    			// Titles come from string resources and are uppercased; an index outside 0 to 2
    			// gets a null title.
    			return owner.getActivity().getResources().getString(R.string.on_device).toUpperCase();
    		case 1:
    			return owner.getActivity().getResources().getString(R.string.my_albums).toUpperCase();
    		case 2:
    			return owner.getActivity().getResources().getString(R.string.group_albums).toUpperCase();
    		default:
    			return null;
    	}
    }

    public int getCount()
    {
    	// A groupId of 0 means there is no group, so only pages 0 and 1 exist.
    	if (owner.groupId == 0)
    		return 2;
    	else
    		return 3;
    }

    public Fragment getItem(int i)
    {
    	// Page 2 maps to groupPhotosFragment only when there is a group; any other index outside 0
    	// and 1 returns null.
    	if (owner.groupId != 0 && i == 2)
    		return owner.groupPhotosFragment;
    	else
    	switch(i) {
    		case 0:
    			return owner.devicePhotosFragment;
    		case 1:
    			return owner.myPhotosFragment;
    		default:
    			return null;
    	}	        
    }

    public CharSequence getPageTitle(int i)
    {
        return titleForPage(i);
    }
	
}
