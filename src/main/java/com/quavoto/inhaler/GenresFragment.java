/*
 * Genres tab of the music screen. onCreateView lays the list out around the action bar and tab
 * strip, then feeds it the account's songs or the viewed profile's songs. loadAudios groups songs
 * by genre on a new thread, sharing the result through the parent's genreGroups field. The first
 * time, GenresCreatedCallback builds the adapter; later, GenresAppendCallback refills the cleared
 * adapter. Taps open a genre's songs through filterByGenre.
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

public class GenresFragment extends Fragment {
	ListView listView;
	TextView emptyView;
	ArtistAdapter adapter;
	SwipeRefreshLayout refreshLayout;

	/**
	 * Returns a new list, empty when either argument is null; keeps, in their original order, the
	 * items whose genre_id equals genre.genreId.
	 */
	ArrayList filterByGenre(ArrayList audios, com.perm.kate.api.Genre genre)
	{
		ArrayList result = new ArrayList();
		if (audios != null && genre != null)
		{
			for (int i=0; i<audios.size(); i++)
			{
				// For songs with genre ids 3, 5 and 3 and a genre whose id is 3, the result holds
				// the first and third songs.
				if (((Audio) audios.get(i)).genre_id == genre.genreId)
				{
					result.add(audios.get(i));
				}
			}
		}
		return result;
	}
	
	/**
	 * Shows the empty-list text when there is no adapter yet or it has zero rows, and hides it
	 * otherwise. Any exception, such as emptyView not yet set or no activity attached, is dropped
	 * silently.
	 */
	public void updateEmptyView()
    {
        try
        {
        	if (adapter != null)
        	{
	        	if (adapter.getCount()==0)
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
        catch(Exception ex){}
    }
	
	public void loadAudios(ArrayList audios) {
		// Whether an adapter exists decides the path. With none yet, GenresCreatedCallback builds
		// one. An existing adapter is cleared now, on this thread, so the list shows empty until
		// GenresAppendCallback refills it. Each Handler binds to the calling thread's looper,
		// where its callback runs.
		if (adapter == null) {
			Handler createdHandler = new Handler(new GenresCreatedCallback(this));
			Thread audioLoadTask = new Thread(new GenresLoadTask(this, audios, createdHandler));
			audioLoadTask.start();
		} else {
			adapter.clear();
			Handler refreshedHandler = new Handler(new GenresAppendCallback(this));
			Thread audioRefreshTask = new Thread(new GenresRefreshTask(this, audios, refreshedHandler));
			audioRefreshTask.start();
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		View view = inflater.inflate(R.layout.vk_friends_page, null);
        listView = (ListView)view.findViewById(R.id.lvContacts);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(new GenresRefreshListener(this));
		
		refreshLayout.setColorSchemeResources(AppConfig.loadingColors);
		refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GenresLayoutListener(this));
        
		int px8 = helper.dipToPixels(Lounge.context, 8.0f);
		int px22 = helper.dipToPixels(Lounge.context, 22.0f);
        int actionBarSize = this.getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        // Example: actionBarSize 168, multiplier 2 and px8 24 give padding 56*2+24 = 136; the
        // division truncates first, so 170 also gives 56.
        int padding = ((actionBarSize/3) * getResources().getInteger(R.integer.side_card_padding_multiplier)) + px8;
        int progressOffset = actionBarSize + getResources().getDimensionPixelSize(R.dimen.tabstrip_size) + px8;
        // With actionbar 168, tabstrip 144 and px8 24, progressOffset is 336; if px22 is 66,
        // listPadding is 402.
        int listPadding = actionBarSize + getResources().getDimensionPixelSize(R.dimen.tabstrip_size) + px8 + px22;
        // Without L style the spinner starts at 0 unscaled. With it, the spinner scales in from
        // 40dp above progressOffset, for example 336-120 = 216. Both end at listPadding.
        if (!Lounge.mAllowLStyle) {
			this.refreshLayout.setProgressViewOffset(false, 0, listPadding);
        } else {
        	this.refreshLayout.setProgressViewOffset(true, progressOffset - helper.dipToPixels(Lounge.context, 40.0f), listPadding);
        }
        // Top padding equal to progressOffset, with clipToPadding off, starts the rows below that
        // offset while letting them draw into the padding as they scroll.
        this.listView.setPadding(padding, progressOffset, padding, 0);
        this.listView.setClipToPadding(false);
        this.listView.setDrawSelectorOnTop(true);
        
        ((MusicTabsFragment) getParentFragment()).toolbarController.attachList(this.listView, this.refreshLayout, true, progressOffset, 3, null, ((MusicTabsFragment) getParentFragment()).fab);
        
        ViewGroup ptrLayout = (ViewGroup) view.findViewById(R.id.ptr_layout);
        ptrLayout.setBackgroundColor(Color.TRANSPARENT);
        
        emptyView = (TextView)view.findViewById(R.id.textView);
        
        // The own profile loads only once Account.musicGet is true; another profile loads only
        // when the parent already holds its audios. Otherwise nothing loads here.
        if (Account.musicGet && ((MusicTabsFragment) getParentFragment()).isOwnProfile)
        {
        	this.loadAudios(Account.vkMusic);
        }
        else if (((MusicTabsFragment) getParentFragment()).isOwnProfile == false && ((MusicTabsFragment) getParentFragment()).audios != null)
        {
        	this.loadAudios(((MusicTabsFragment) getParentFragment()).audios);
        }
        
        listView.setOnItemClickListener(new GenreClickListener(this));
        
        // On a first creation the adapter is still null here, because GenresCreatedCallback sets
        // it after the thread ends; this branch reattaches an adapter kept from an earlier view.
        if (adapter != null)
    	{
        	listView.setAdapter(adapter);
        	adapter.setShadowEnabled(true);
    	}
        
        return view;
    }
}
