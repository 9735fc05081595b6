/*
 * Opens the single-list music screen for a tapped playlist. Songs whose album id matches come from
 * the account's own library or from the viewed profile's audios. They go to MainFragmentActivity
 * flagged as a playlist.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.AudioAlbum;

import java.util.ArrayList;

class PlaylistClickListener implements AdapterView.OnItemClickListener {
	final PlaylistsFragment fragment;
	PlaylistClickListener(PlaylistsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
        AudioAlbum album = (AudioAlbum) fragment.adapter.getItem(position);
        ArrayList albumList;
        // isOwnProfile picks the source; filterByAlbum returns an empty list for a null source, so
        // the screen opens even with nothing to show.
        if (((MusicTabsFragment) fragment.getParentFragment()).isOwnProfile)
        {
        	albumList = fragment.filterByAlbum(Account.vkMusic, album);
        }
        else
        {
        	albumList = fragment.filterByAlbum(((MusicTabsFragment) fragment.getParentFragment()).audios, album);
        }

        // Same screen, fragment 31, as artists and genres; album.title becomes the title and
        // "playlists" marks the kind.
        Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
        intent.putExtra("new", true);
        intent.putExtra("audios", albumList);
        intent.putExtra("playlists", true);
        intent.putExtra("title", album.title);
        fragment.getActivity().startActivity(intent);
        
	}
}
