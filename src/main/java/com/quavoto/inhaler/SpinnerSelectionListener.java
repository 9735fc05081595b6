/*
 * Switches the music section from the navigation spinner: positions 0 to 3 map to the four
 * FRAGMENT_CODE constants, and any other position leaves the code at 0. The host activity decides
 * the bundle: MainActivity gets "fragmentCode" and swaps its main fragment, while
 * MainFragmentActivity gets "fragment" plus the logged-in user_id. Any other host ignores the
 * selection.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
	SpinnerSelectionListener(MusicTabsFragment f) { fragment = f; }
	
	final MusicTabsFragment fragment;
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		// Skips the selection fired when the spinner is first set up
		if(fragment.spinnerInitialized)
		{
			fragment.spinnerInitialized = false;
			return;
		}
		
		int fragmentId = 0;
		Bundle args = new Bundle();
		
		switch(pos)
		{
			case 0: fragmentId = Const.FRAGMENT_CODE_VK_MUSIC_MAIN; break;
			case 1: fragmentId = Const.FRAGMENT_CODE_MUSIC_CACHE; break;
			case 2: fragmentId = Const.FRAGMENT_CODE_EXPLORE_MUSIC; break;
			case 3: fragmentId = Const.FRAGMENT_CODE_IMPORTANT_AUDIO; break;
		}
		
		if(fragment.getActivity() instanceof MainActivity)
		{	
			args.putInt("fragmentCode", fragmentId);
			MainActivity activity = (MainActivity) fragment.getActivity();
			activity.changeMainFragment(args, false);
		}
		else if(fragment.getActivity() instanceof MainFragmentActivity)
		{
			args.putInt("fragment", fragmentId);
			args.putLong("user_id", Account.user_id);
			MainFragmentActivity activity = (MainFragmentActivity) fragment.getActivity();
			activity.setFragment(args);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
}
