/*
 * Shows the artist tab, with one row per artist group. loadItems groups or filters the audios on a
 * new thread and posts back through a Handler. ListReadyCallback builds the adapter on the first
 * load, and AppendCallback refills the cleared adapter on later loads. Both callbacks read
 * artistGroups from the parent MusicTabsFragment, so this fragment only works as that parent's
 * child. onCreateView lays out the list under the parent's header and starts a load when data is
 * already available.
 */
package com.quavoto.inhaler;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.perm.kate.api.Audio;

import java.util.ArrayList;

public class AudioListFragment2 extends Fragment
{
	/**
	 * Stays null until ListReadyCallback runs; loadItems checks it to choose between building a
	 * new adapter and refilling this one.
	 */
	GroupListAdapter adapter;
	ListView listView;
	TextView emptyView;
	SwipeRefreshLayout swipeRefresh;
	
	/**
	 * Keeps the audios whose artist equals group.artistName ignoring case, in their original
	 * order; a null list or group gives an empty list. For example, group "abba" keeps both "ABBA"
	 * and "Abba".
	 */
	public static ArrayList filterByArtist(ArrayList audios, com.perm.kate.api.Artist group)
	{
		if(audios == null || group == null) return new ArrayList();
		ArrayList newList = new ArrayList();
		
		for(int i = 0; i < audios.size(); i++)
		{
			if(((Audio) audios.get(i)).artist.toLowerCase().equals(group.artistName.toLowerCase()))
			{
				newList.add(audios.get(i));
			}
		}
		
		return newList;
	}
	
	/**
	 * Shows the empty_list text when there is no adapter or it has no rows, and hides it
	 * otherwise; any failure, such as a call before onCreateView or after detach, is ignored.
	 */
	public void updateEmptyState()
	{
		try
		{
			if(adapter != null)
			{
				if(adapter.getCount() == 0)
				{
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setText(getActivity().getResources().getString(R.string.empty_list));
				}
				else
				{
					emptyView.setVisibility(View.GONE);
				}
			}
			else
			{
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(getActivity().getResources().getString(R.string.empty_list));
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void loadItems(ArrayList audios)
	{
		if(adapter == null)
		{
			// Each Handler binds to the calling thread's looper, so its callback runs on the
			// thread that called loadItems, normally the main thread.
			Handler h = new Handler(new ListReadyCallback(this));
			Thread thread = new Thread(new GroupingTask(this, audios, h));
			thread.start();
		}
		else
		{
			adapter.clear();
			
			Handler h = new Handler(new AppendCallback(this));
			Thread thread = new Thread(new AudioFilterTask(this, audios, h));
			thread.start();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View root = inflater.inflate(R.layout.vk_friends_page, null);
		listView = (ListView) root.findViewById(R.id.lvContacts);
		emptyView = (TextView) root.findViewById(R.id.textView);
		
		swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener(new ArtistsRefreshListener(this));
		swipeRefresh.setColorSchemeResources(AppConfig.loadingColors);
		
	    swipeRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ArtistsLayoutListener(this));
		 
		// When neither case holds, the tab stays empty until LoadResultCallback2 or showLoadedData
		// calls loadItems.
		if(Account.musicGet && ((MusicTabsFragment) getParentFragment()).isOwnProfile)
		{
			loadItems(Account.vkMusic);
		}
		else if(!((MusicTabsFragment) getParentFragment()).isOwnProfile && ((MusicTabsFragment) getParentFragment()).audios != null)
		{
			loadItems(((MusicTabsFragment) getParentFragment()).audios);
		}
		
		int sidePadding = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
		// Example: a 56px action bar with multiplier 2 gives (56/3)*2 = 18*2 = 36px, and then 8dp
		// is added.
		sidePadding = (sidePadding / 3) * getResources().getInteger(R.integer.side_card_padding_multiplier);
		
		sidePadding += helper.dipToPixels(Lounge.context, 8.0f);
		
		int topPadding = getResources().getDimensionPixelSize(R.dimen.actionbar_size) + getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
		topPadding += helper.dipToPixels(Lounge.context, 8.0f);
		
		int swipeDistance = helper.dipToPixels(Lounge.context, 22.0f);
		
		if(!helper.isTablet(Lounge.context))
		{
			swipeRefresh.setProgressViewOffset(false, 0, swipeDistance + topPadding);
		}
		else
		{
			swipeRefresh.setProgressViewOffset(true, topPadding - helper.dipToPixels(Lounge.context, 40.0f), swipeDistance + topPadding);
		}
		
		listView.setPadding(sidePadding, topPadding, sidePadding, 0);
		listView.setClipToPadding(false);
		listView.setDrawSelectorOnTop(true);
		
		HeaderScrollController scrollHelper = ((MusicTabsFragment) getParentFragment()).toolbarController;
		scrollHelper.attachList(listView, swipeRefresh, true, topPadding, 1, null, ((MusicTabsFragment) getParentFragment()).fab);
		 
		ViewGroup inflatedContainer = (ViewGroup) root.findViewById(R.id.ptr_layout);
		inflatedContainer.setBackgroundColor(Color.TRANSPARENT);
		
		updateEmptyState();
		
		listView.setOnItemClickListener(new ArtistClickListener(this));
		
		return root;
	}
}
