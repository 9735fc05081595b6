/*
 * Opens the single-list music screen for a tapped artist row. The artist comes from the fragment's
 * adapter, and the matching songs are filtered from the account's own library or from the parent
 * tab's audios. Both are handed to MainFragmentActivity as intent extras.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class ArtistClickListener implements AdapterView.OnItemClickListener {
	final AudioListFragment2 fragment;
	ArtistClickListener(AudioListFragment2 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
        
        com.perm.kate.api.Artist artistGroup = (com.perm.kate.api.Artist) fragment.adapter.getItem(position);
        ArrayList artist;
        // Own profiles filter Account.vkMusic; other profiles filter the audios the parent tab
        // holds for the viewed profile.
        if (((MusicTabsFragment) fragment.getParentFragment()).isOwnProfile)
        {
        	artist = AudioListFragment2.filterByArtist(Account.vkMusic, artistGroup);
        }
        else
        {
        	artist = AudioListFragment2.filterByArtist(((MusicTabsFragment) fragment.getParentFragment()).audios, artistGroup);
        }

        Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
        intent.putExtra("new", true);
        intent.putExtra("audios", artist);
        intent.putExtra("artists", true);
        intent.putExtra("title", artistGroup.artistName);
        fragment.getActivity().startActivity(intent);
        
	}

}
