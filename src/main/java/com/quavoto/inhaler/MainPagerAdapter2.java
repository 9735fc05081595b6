/*
 * Backs the music tabs pager with a list of fragments supplied by the caller, kept in order; each
 * title is fixed by position, not taken from the fragments.
 */
package com.quavoto.inhaler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MainPagerAdapter2 extends FragmentPagerAdapter {

    /**
     * Its size is the page count, and each entry must be a Fragment, since getItem casts it.
     */
    private List pages;
    final MusicTabsFragment owner;
    
    public MainPagerAdapter2(MusicTabsFragment owner, FragmentManager supportFragmentManager, List pages) {
        super(supportFragmentManager);
        this.owner = owner;
        this.pages = pages;
    }
    
    /**
     * Positions 0 to 3 map to Songs, Artists, Playlists and Genres, upper-cased in the default
     * locale; any other position, such as a fifth page, gets null.
     */
    public String getSectionTitle(int position)
    {
        String title = null;
	    switch(position)
	    {
	        case 0:
	            //Songs
	            title = this.owner.getActivity().getResources().getString(R.string.songs).toUpperCase();
	            break;
	
	        case 1:
	            //Artists
	            title = this.owner.getActivity().getResources().getString(R.string.artists).toUpperCase();
	            break;
	            
	        case 2:
	            //Playlists
	            title = this.owner.getActivity().getResources().getString(R.string.playlists).toUpperCase();
	            break;
	            
	        case 3:
	            //Genres
	            title = this.owner.getActivity().getResources().getString(R.string.genres).toUpperCase();
	            break;
	    }
	    return title;
	}

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
        // the list entries are reused rather than rebuilt.
        return (Fragment) this.pages.get(position);
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        //Generate title based on item position
        return this.getSectionTitle(position);
    }
}
