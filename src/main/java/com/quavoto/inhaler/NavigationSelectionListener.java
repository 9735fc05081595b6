/*
 * Turns navigation spinner picks into screen switches: positions 0 to 3 map to fragment codes,
 * which are sent to whichever host activity type holds the SettingsFragment. One pending selection
 * is swallowed first through the fragment's skipNextSelection flag.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

class NavigationSelectionListener implements AdapterView.OnItemSelectedListener {

	final SettingsFragment fragment;
	
	NavigationSelectionListener(SettingsFragment settingsFragment) {
		super();
		fragment = settingsFragment;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The first selection comes from setSelection() during setup
		if (fragment.skipNextSelection) 
			fragment.skipNextSelection = false;
		else {
			// Positions outside 0–3 leave the code at 0.
			int fragmentId=0;
			Bundle bundle = new Bundle();
			switch (position) {
			case 0:
				fragmentId = Const.FRAGMENT_CODE_VK_MUSIC_MAIN;
				break;
			case 1:
				fragmentId = Const.FRAGMENT_CODE_MUSIC_CACHE;
				break;
			case 2:
				fragmentId = Const.FRAGMENT_CODE_EXPLORE_MUSIC;
				break;				
			case 3:
				fragmentId = Const.FRAGMENT_CODE_IMPORTANT_AUDIO;
				break;
			}
			FragmentActivity activity = fragment.getActivity();
			// The bundle key differs per host: MainActivity gets "fragmentCode",
			// MainFragmentActivity gets "fragment" plus "user_id", and any other activity type
			// does nothing.
			if (activity instanceof MainActivity) {
				bundle.putInt("fragmentCode", fragmentId);
				((MainActivity) fragment.getActivity()).changeMainFragment(bundle,false);
			}else if(activity instanceof MainFragmentActivity) {
				bundle.putInt("fragment", fragmentId);
				bundle.putLong("user_id", Account.user_id);
				((MainFragmentActivity) fragment.getActivity()).setFragment(bundle);
			}
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
