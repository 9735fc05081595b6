/*
 * Applies a finished LoadAudiosTask4 on the Handler's thread. For the own profile it copies audios
 * and albums into the shared Account lists, sends Account.vkMusic to the tracks, artists and
 * genres tabs, sets musicGet and builds the playlists adapter. For another user it copies albums
 * into playlists and lets showLoadedData fill the tabs. Afterwards it stops each tab's refresh
 * spinner that exists. Exceptions are printed, and the message is still reported as handled.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class LoadResultCallback2 implements Handler.Callback
{
	LoadResultCallback2(MusicTabsFragment f) { fragment = f; }
	
	final MusicTabsFragment fragment;
	
	@Override
	public boolean handleMessage(Message msg)
	{
		try
		{
			if(fragment.isOwnProfile)
			{
				// The shared lists are cleared before adding, so repeated loads do not duplicate
				// items. musicGet stops later instances from loading again.
				Account.vkMusic.clear();
				Account.vkMusic.addAll(fragment.audios);
				Account.vkAudioPlaylists.clear();
				Account.vkAudioPlaylists.addAll(fragment.albums);
				fragment.tracksFragment.showAudios(Account.vkMusic);
				fragment.artistsFragment.loadItems(Account.vkMusic);
				fragment.recommendationsFragment.loadAudios(Account.vkMusic);
				Account.musicGet = true;
				
				fragment.albumsFragment.adapter = new AlbumListAdapter2(fragment.getActivity(), Account.vkAudioPlaylists);
				fragment.albumsFragment.adapter.setShadowed(true);
				fragment.albumsFragment.listView.setAdapter(fragment.albumsFragment.adapter);
				fragment.albumsFragment.updateEmptyView();
			}
			else
			{
				// A fresh list, so playlists never aliases albums; playlists is the list
				// onSaveInstanceState stores.
				fragment.playlists = new ArrayList();
				fragment.playlists.addAll(fragment.albums);
				fragment.showLoadedData();
			}
			
			if(fragment.tracksFragment.refreshLayout != null)
				fragment.tracksFragment.refreshLayout.setRefreshing(false);
			
			if(fragment.artistsFragment.swipeRefresh != null)
				fragment.artistsFragment.swipeRefresh.setRefreshing(false);

			if(fragment.recommendationsFragment.refreshLayout != null)
				fragment.recommendationsFragment.refreshLayout.setRefreshing(false);

			if(fragment.albumsFragment.refreshLayout != null)			
				fragment.albumsFragment.refreshLayout.setRefreshing(false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
}
