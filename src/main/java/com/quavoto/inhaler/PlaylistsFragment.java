/*
 * Playlists tab of the music screen. onCreate may launch the intro and audio-warning screens.
 * onCreateView lays the list out like the genres tab and builds its adapter at once from the
 * account's albums or the viewed profile's albums. The menu's add item leads to a dialog that
 * starts CreatePlaylistTask. Taps open a playlist's songs, and long presses lead to deletion, but
 * only on the signed-in user's list.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.perm.kate.api.Audio;
import com.perm.kate.api.AudioAlbum;

import java.util.ArrayList;

public class PlaylistsFragment extends Fragment {
	ListView listView;
	TextView emptyView;
	AlbumListAdapter2 adapter;
	SwipeRefreshLayout refreshLayout;
	
	/**
	 * Returns a new list, empty when either argument is null; keeps the items whose album_id equals
	 * album.album_id.
	 */
	ArrayList filterByAlbum(ArrayList audios, AudioAlbum album)
	{
		ArrayList result = new ArrayList();
		if (audios != null && album != null)
		{
			for (int i=0; i<audios.size(); i++)
			{
				// For songs with album ids 7, 2 and 7 and an album whose album_id is 7, the result
				// keeps the first and third songs, in order.
				if (((Audio) audios.get(i)).album_id == album.album_id)
				{
					result.add(audios.get(i));
				}
			}
		}
		return result;
	}
	
	/**
	 * Shows the empty-list text when there is no adapter or it has zero rows, and hides it
	 * otherwise; exceptions, such as no activity attached, are dropped silently.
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
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext());
        // The intro opens only if it was never marked shown and is not already on screen; this
        // class never writes audio_intro_showed.
        if (prefs.getBoolean("audio_intro_showed", false)==false && !SuperDuperDialogActivity.isShowing)
        {
        	Intent intent = new Intent(Lounge.context, SuperDuperDialogActivity.class);
			startActivity(intent);
        }
        
        // The warning opens only while Lounge.unlockerChecked is false, and its flag is set right
        // after, so it appears at most once until preferences are cleared; commit writes
        // synchronously.
        if (Lounge.unlockerChecked == false && prefs.getBoolean("audio_warning_showed", false)==false){ 
	        //show audio warning
	        Intent intent = new Intent(Lounge.context, AudioWarningActivity.class);
			startActivity(intent);
			prefs.edit().putBoolean("audio_warning_showed", true).commit();
        }
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.playlists_fragment, menu);
		MenuItem add = menu.findItem(R.id.add);
		// Hiding the item is the only profile check for adding; onOptionsItemSelected does not
		// check the profile.
		if (!((MusicTabsFragment) getParentFragment()).isOwnProfile) add.setVisible(false);        
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		View view = inflater.inflate(R.layout.vk_friends_page, null);
        listView = (ListView)view.findViewById(R.id.lvContacts);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(new PlaylistsRefreshListener(this));
		
		refreshLayout.setColorSchemeResources(AppConfig.loadingColors);
		refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new PlaylistsLayoutListener(this));
        
		int px8 = helper.dipToPixels(Lounge.context, 8.0f);
		int px22 = helper.dipToPixels(Lounge.context, 22.0f);
        int actionBarSize = this.getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        // Same spacing as the genres tab: for example, actionbar 168, multiplier 2 and px8 24 give
        // side padding 56*2+24 = 136.
        int padding = ((actionBarSize/3) * getResources().getInteger(R.integer.side_card_padding_multiplier)) + px8;
        int progressOffset = actionBarSize + getResources().getDimensionPixelSize(R.dimen.tabstrip_size) + px8;
        int listPadding = actionBarSize + getResources().getDimensionPixelSize(R.dimen.tabstrip_size) + px8 + px22;
        // Spinner offsets match the genres tab: unscaled from 0 without L style, and scaled in
        // from 40dp above progressOffset with it, both ending at listPadding.
        if (!Lounge.mAllowLStyle) {
			this.refreshLayout.setProgressViewOffset(false, 0, listPadding);
        } else {
        	this.refreshLayout.setProgressViewOffset(true, progressOffset - helper.dipToPixels(Lounge.context, 40.0f), listPadding);
        }
        this.listView.setPadding(padding, progressOffset, padding, 0);
        this.listView.setClipToPadding(false);
        
        ((MusicTabsFragment) getParentFragment()).toolbarController.attachList(this.listView, this.refreshLayout, true, progressOffset, 2, null, ((MusicTabsFragment) getParentFragment()).fab);
        
        listView.setDrawSelectorOnTop(true);
        
        ViewGroup ptrLayout = (ViewGroup) view.findViewById(R.id.ptr_layout);
        ptrLayout.setBackgroundColor(Color.TRANSPARENT);
        
        emptyView = (TextView)view.findViewById(R.id.textView);
        // Unlike the genres tab, the adapter is built here synchronously. The own profile needs
        // Account.playlistsGet; another profile needs the parent's pendingAlbums. If neither
        // holds, an adapter from an earlier view is kept.
        if (Account.playlistsGet && ((MusicTabsFragment) getParentFragment()).isOwnProfile)
        {
        	adapter = new AlbumListAdapter2(getActivity(), Account.vkAudioPlaylists);
        }
        else if (((MusicTabsFragment) getParentFragment()).isOwnProfile == false && ((MusicTabsFragment) getParentFragment()).pendingAlbums != null)
        {
        	adapter = new AlbumListAdapter2(getActivity(), ((MusicTabsFragment) getParentFragment()).pendingAlbums);
        }
        
        if (adapter != null)
        {
        	adapter.setShadowed(true);
        	listView.setAdapter(adapter);
        }
        
        // Runs after the adapter choice, so an empty adapter, or none at all, shows the empty-list
        // text at once.
        updateEmptyView();
        
        listView.setOnItemClickListener(new PlaylistClickListener(this));
        // Deletion by long press depends on the parent's userId matching Account.user_id, a
        // separate check from the isOwnProfile test used for the menu.
        if (((MusicTabsFragment) getParentFragment()).userId == Account.user_id)
		{
        	listView.setOnItemLongClickListener(new PlaylistLongClickListener(this));
		}
        
        return view;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			
			case R.id.add:
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
	            alert.setTitle(getString(R.string.new_playlist));
	
	            // Set an EditText view to get user input 
	            final EditText input = new EditText(this.getActivity());
	            alert.setView(input);
	
	            // CreatePlaylistClickListener keeps the EditText and reads its text only when OK
	            // is pressed.
	            alert.setPositiveButton("OK", new CreatePlaylistClickListener(this, input));
	
	
	            alert.setNegativeButton(getString(R.string.cancel), new CancelClickListener3(this));
	            alert.show();
				// Returning true marks the item as handled; other items go to the superclass.
				return true;
	
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
