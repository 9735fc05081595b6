/*
 * Backs a view pager with a fixed list of fragments, one page per entry. Pages 0 to 3 get
 * upper-cased titles from string resources. Titles read resources through parentFragment's
 * activity, so the parent must be attached when the pager asks for them.
 */
package com.quavoto.inhaler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MainPagerAdapter5 extends FragmentPagerAdapter
{
    private List fragments;
	final MusicMainFragment parentFragment;

	public MainPagerAdapter5(MusicMainFragment parentFragment, FragmentManager fragmentManager, List fragments)
	{
		super(fragmentManager);
		this.parentFragment = parentFragment;
		this.fragments = fragments;
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position)
	{
		// FragmentPagerAdapter calls this only when its manager holds no fragment for the position
		// yet, so the stored instance is used the first time.
		return (Fragment) fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return getTabTitle(position);
	}

	public String getTabTitle(int position)
	{
		// Positions above 3 fall through the switch and return null, leaving that tab untitled.
		String title = null;
		switch (position)
		{
			case 0:
				{
					title = parentFragment.getActivity().getResources().getString(R.string.recommended_tracks).toUpperCase();
					break;
				}
			case 1:
				{
					title = parentFragment.getActivity().getResources().getString(R.string.top_artists).toUpperCase();
					break;
				}
			case 2:
				{
					title = parentFragment.getActivity().getResources().getString(R.string.top_tracks).toUpperCase();
					break;
				}
			case 3:
				{
					title = parentFragment.getActivity().getResources().getString(R.string.genres).toUpperCase();
				}
		}
		return title;
	}
}
