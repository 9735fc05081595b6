/*
 * onCreate builds the API client and reads user_id. onCreateView then restores saved state,
 * decides isOwnProfile, builds the four child tabs once, and wires up the toolbar controller, tab
 * strip, fab and, for the own profile only, the navigation spinner. onViewCreated and
 * refreshIfEmpty call startLoading. startLoading runs LoadAudiosTask4 on a new thread, but only
 * when no load is running and all four loaded flags are set. LoadResultCallback2 then spreads the
 * results over the tabs. groupByArtist and groupByGenre turn a flat audio list into counted,
 * sorted groups.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Spinner;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.quavoto.views.FloatingActionButton;
import com.perm.kate.api.Audio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Hosts the tracks, artists, playlists and genres tabs for one user. A single background load
 * fills them. For the own profile the results go to the shared Account lists; for any other user
 * they stay in this fragment.
 */
public class MusicTabsFragment extends Fragment
{
	ViewPager viewPager;
	PagerSlidingTabStrip tabStrip;
	
	Toolbar toolbar;
	public com.perm.kate.api.Api apiClient;
	public FloatingActionButton fab;
	
	protected HeaderScrollController toolbarController;
	Context context;
	ActionBar actionBar;
	
	/**
	 * For another user these hold the displayed audios and playlists and are saved in the instance
	 * state; LoadAudiosTask4 also writes audios for the own profile before they are copied to
	 * Account.
	 */
	ArrayList audios = new ArrayList();
	ArrayList playlists = new ArrayList();
	ArrayList pendingAlbums;
	ArrayList genreGroups;
	Boolean active = false;
	/**
	 * Boxed flag; it stays false until onCreateView compares Account.user_id with userId.
	 */
	public Boolean isOwnProfile = false;
	
	Animation fadeInAnimation, fadeOutAnimation;
	/**
	 * startLoading refuses to load until all four of these flags are true.
	 */
	public boolean tracksLoaded = false;
	public boolean artistsLoaded = false;
	public boolean albumsLoaded = false;
	public boolean recommendationsLoaded = false;
	/**
	 * Set by startLoading and by LoadAudiosTask4 and cleared when that task ends; it blocks
	 * overlapping loads.
	 */
	boolean loadingInProgress = false;
	
	AudioUploadDialog uploadDialog;
	
	/**
	 * Set by showLoadedData and saved under "music_get".
	 */
	boolean musicLoaded = false;
	
	/**
	 * Kept across view re-creation, so the child fragments are instantiated only once for each
	 * instance of this fragment.
	 */
	MainPagerAdapter2 pagerAdapter;
	
	/**
	 * Read from the "user_id" argument in onCreate, or from "uid" in saved state; 0 when neither
	 * is present.
	 */
	long userId;
	
	public MusicTabsFragment()
	{
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// When musicLoaded was saved as true, onViewCreated skips the reload for another user.
		if(savedInstanceState != null)
		{
			userId = savedInstanceState.getLong("uid");
			musicLoaded = savedInstanceState.getBoolean("music_get");
			audios = savedInstanceState.getParcelableArrayList("music");
			playlists = savedInstanceState.getParcelableArrayList("playlists");
		}
		
		// Must come after userId is restored. It decides whether results go to Account or stay in
		// this fragment.
		isOwnProfile = (Account.user_id == userId);
		
		if(isOwnProfile)
		{
			// Written with commit() so the stored "audios_mode" matches Account.mCurrentAudiosMode at
			// once.
			Account.mCurrentAudiosMode = Const.FRAGMENT_CODE_VK_MUSIC_MAIN;
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
			sp.edit().putInt("audios_mode", Account.mCurrentAudiosMode).commit();
		}
		
		// Lounge.mAllowLStyle picks between the material and the older layout, and later also
		// picks the tab strip styling.
		int resId = Lounge.mAllowLStyle? R.layout.groups_fragment_material : R.layout.vk_groups_fragment;
		View view = inflater.inflate(resId, null);
		context = getActivity();
		
		viewPager = (ViewPager) view.findViewById(R.id.vkGroupsViewPager);
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.vkGroupsTabStrip);
		
		AwesomeActivity activity = (AwesomeActivity) getActivity();
		toolbar = activity.getToolbar();
		activity.setDrawerEnabled(false);
		actionBar = activity.getSupportActionBar();
		
		fab = (FloatingActionButton) view.findViewById(R.id.fab);
		fab.setOnClickListener(new ShuffleClickListener(this));
		fab.setVisibility(View.VISIBLE);
		fab.setColor(Lounge.mTheme.mAccentColor);
		
		View topDivider = view.findViewById(R.id.top_bar);
		topDivider.setBackgroundColor(Lounge.mTheme.mAccentColor);
		
		// The action bar height is the header distance HeaderScrollController works with.
		int padding = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
		
		View tabsLayout = view.findViewById(R.id.tabs_layout);
		View shadowView = view.findViewById(R.id.tabs_shadow);
		
		// From Lollipop on, the tabs get a white background and zero elevation and keep the shadow
		// view; older versions hide the shadow.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			tabsLayout.setBackgroundColor(Color.WHITE);
			tabsLayout.setElevation(0f);
		}
		else
		{
			shadowView.setVisibility(View.GONE);
		}
		
		// The accent top bar anchors the controller; the tab strip (with its shadow) and the
		// activity's scrollable content are registered as the headers it moves.
		toolbarController = new HeaderScrollController(topDivider, padding);
		toolbarController.addHeader(tabsLayout, true, shadowView);
		toolbarController.addHeader(((AwesomeActivity) getActivity()).getScrollableContent(), false, null);
		toolbarController.setScrollRatio(1.2f);
		
		if(Lounge.mAllowLStyle) 
		{
			TypedValue typedValue = new TypedValue();
			
			if(getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) 
			    TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
			
			final Boolean isFloatingActivity = getActivity() instanceof FloatingActivity;
			
			if(topDivider != null && !isFloatingActivity) 
			{
				topDivider.setBackgroundColor(Lounge.mTheme.mAccentColor);
			}
			
			helper.setTabStripTransparentStyle(tabStrip, getActivity());
		}
		else
		{
			tabStrip.setIndicatorColor(Lounge.mTheme.mLightenColor);
			tabStrip.setTabBackgroundColor(Lounge.mTheme.mAccentColor);
		}
		
		setHasOptionsMenu(true);
		
		fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		
		// The order fixes the tab indexes used below: 0 tracks, 1 artists, 2 playlists, 3 genres.
		if(pagerAdapter == null)
		{
			List<Fragment> fragments = new Vector<Fragment>();
			fragments.add(Fragment.instantiate(getActivity(), AudioListFragment.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(), AudioListFragment2.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(), PlaylistsFragment.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(), GenresFragment.class.getName()));
			
			pagerAdapter = new MainPagerAdapter2(this, getChildFragmentManager(), fragments);
		}
		
		viewPager.setAdapter(pagerAdapter);
		// With four pages, a limit of 4 keeps every tab fragment alive while paging, so the
		// loaders can reach any tab.
		viewPager.setOffscreenPageLimit(4);
		
		// Typed handles to the tabs, which startLoading, showLoadedData and LoadResultCallback2
		// use directly.
		tracksFragment = (AudioListFragment) pagerAdapter.getItem(0);
		tracksFragment.userId = userId;
		tracksFragment.ownPage = userId == Account.user_id;
		artistsFragment = (AudioListFragment2) pagerAdapter.getItem(1);
		recommendationsFragment = (GenresFragment) pagerAdapter.getItem(3);
		albumsFragment = (PlaylistsFragment) pagerAdapter.getItem(2);
		
		tabStrip.setViewPager(viewPager);
		// Set before the spinner adapter is attached, so SpinnerSelectionListener drops the first
		// onItemSelected call.
		spinnerInitialized = true;
		
		if(isOwnProfile)
		{
			Spinner navigationSpinner = activity.getNavigationSpinner();
			navigationSpinner.setVisibility(View.VISIBLE);

			actionBar.setDisplayShowTitleEnabled(false);
			String[] navElements = getActivity().getResources().getStringArray(R.array.music_navigation);
	
	        NavigationSpinnerAdapter adapter = new NavigationSpinnerAdapter(getActivity(), navElements, getActivity().getResources().getString(R.string.messages));
	         
	        navigationSpinner.setAdapter(adapter);
	        navigationSpinner.setSelection(0);
	        navigationSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
	        
	        // Reopens the tab that PageChangeListener3 last stored for the own profile.
	        viewPager.setCurrentItem(Account.mCurrentMusicTab);
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Lounge.context);
			
			// Opens the navigation spinner once so the user notices it
			if(!sp.getBoolean("music_spinner_showed", false))
			{
				navigationSpinner.performClick();
				sp.edit().putBoolean("music_spinner_showed", true).commit();
			}
		}
		else
		{
			actionBar.setTitle(context.getResources().getString(R.string.music));
		}

		// Shows again an upload dialog that reports itself as showing, because uploadDialog
		// survives when the view is rebuilt.
		if(uploadDialog != null && uploadDialog.dialogShowing)
		{
			uploadDialog.show();
		}
		
		tabStrip.setOnPageChangeListener(new PageChangeListener3(this));
		
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		inflater.inflate(R.menu.music_main_fragment, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		
		// The own profile checks the shared Account.musicGet flag. Other users check this
		// instance's musicLoaded, which is restored from saved state.
		if(isOwnProfile)
		{
			if(!Account.musicGet)
			{
				startLoading();
			}
		}
		else
		{
			if(!musicLoaded)
			{
				startLoading();
			}
		}
	}
	
	/**
	 * Fills all four tabs from this instance's audios and playlists for another user and marks
	 * musicLoaded; it sets adapters on views, so it must run on the main thread.
	 */
	final void showLoadedData()
	{
		recommendationsFragment.loadAudios(audios);
		artistsFragment.loadItems(audios);
		tracksFragment.showAudios(audios);
		musicLoaded = true;
		
		albumsFragment.adapter = new AlbumListAdapter2(getActivity(), playlists);
		albumsFragment.adapter.setShadowed(true);
		albumsFragment.listView.setAdapter(albumsFragment.adapter);
		albumsFragment.updateEmptyView();
	}
	
	// Counts the audios per artist (case-insensitive) and sorts the groups by artist name
	public static ArrayList groupByArtist(ArrayList audios)
	{
		ArrayList groups = new ArrayList();
		
		if(audios == null || audios.size() == 0)
		{
			return groups;
		}
		
		try
		{
			// The first audio seeds the list so the inner loop always has a group to compare
			// against. Each later audio either increments the first matching group or, once the
			// last group fails to match, appends a new group. Example: artists A, b, a, B give A=2
			// and b=2, and each group keeps the spelling of its first audio.
			com.perm.kate.api.Artist first = new com.perm.kate.api.Artist();
			Audio firstAudio = (Audio) audios.get(0);
			first.artistName = firstAudio.artist;
			first.songsCount++;
			groups.add(first);
			
			for(int i = 1; i < audios.size(); i++)
			{
				for(int j = 0; j < groups.size(); j++)
				{
					// An audio whose comparison throws, such as one with a null artist, throws on
					// every group before the append check, so it is never counted.
					try
					{
						Audio a = (Audio) audios.get(i);
						com.perm.kate.api.Artist group = (com.perm.kate.api.Artist) groups.get(j);
						
						if(a.artist.toLowerCase().equals(group.artistName.toLowerCase()))
						{
							group.songsCount++;
							break;
						}
						
						// Appending grows groups.size(); without this break the new group would be
						// compared with itself and counted twice.
						if(j == groups.size() - 1)
						{
							com.perm.kate.api.Artist d = new com.perm.kate.api.Artist();
							d.artistName = a.artist;
							d.songsCount++;
							groups.add(d);
							break;
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
			
		// Sorting happens outside the try, so a partly built list is still ordered.
		Collections.sort(groups, new ArtistNameComparator());
		
		return groups;
	}
	
	/**
	 * Reads the DATA column of the picked item. Returns null when the cursor is null or empty or
	 * lacks the column, and closes any cursor it opened.
	 */
	public String getPathFromUri(Uri uri) 
	{
		Cursor cursor = null;
		
		try 
		{
			String[] proj = { MediaStore.Images.Media.DATA };
		    cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
		    if (cursor == null || !cursor.moveToFirst()) return null;
		    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		    if (column_index < 0) return null;
		 
		    return cursor.getString(column_index);
		} 
		finally 
		{
			if (cursor != null) 
			{
		        cursor.close();
		    }
		}
	}
	
	/**
	 * Request code 103 routes the pick back to onActivityResult, which opens an upload dialog for
	 * the chosen file.
	 */
	public void openGalleryPicker()
    {
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    	Intent chooserIntent = Intent.createChooser(i, "Gallery");
    	
    	startActivityForResult(chooserIntent, 103);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{
			case 103:
				if(resultCode == Activity.RESULT_OK)
				{
					Uri selectedImageUri = data.getData();
					
					if(selectedImageUri != null)
					{
						String image_path = getPathFromUri(selectedImageUri);
						if(image_path != null) 
						{
							helper.WriteDebug(image_path);
							// Stored in a field so onCreateView can show the dialog again after
							// the view is rebuilt.
							uploadDialog = new AudioUploadDialog(getActivity(), image_path);
							helper.WriteDebug(image_path);
							uploadDialog.show();
						}
					}
				}
				break;
			
		}
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Without an access token apiClient stays null, and LoadAudiosTask4's API call then fails
		// inside its try block.
		if(Account.access_token != null) 
		{
			apiClient = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
		}
		
		Bundle args = getArguments();
		
		// Without arguments userId stays 0, and onCreateView may replace it from saved state.
		if(args != null)
		{
			userId = args.getLong("user_id");
		}
	}
	
	public void refreshIfEmpty()
	{
		// The own profile checks the shared list's size, not musicGet, so an empty result
		// loads again.
		if(isOwnProfile)
		{
			if(Account.vkMusic.size() == 0)
			{
				startLoading();
			}
		}
		else
		{
			if(!musicLoaded)
			{
				startLoading();
			}
		}
	}

	ArrayList albums;
	ArrayList artistGroups;
	
	public void startLoading()
	{
		// Loads only when nothing is loading and all tab fragments are ready; otherwise just stops the spinners
		if(loadingInProgress || !tracksLoaded || !artistsLoaded || !albumsLoaded || !recommendationsLoaded)
		{
			try
			{
				if(tracksFragment.refreshLayout != null)
					tracksFragment.refreshLayout.setRefreshing(false);
				
				if(artistsFragment.swipeRefresh != null)
					artistsFragment.swipeRefresh.setRefreshing(false);

				if(recommendationsFragment.refreshLayout != null)
					recommendationsFragment.refreshLayout.setRefreshing(false);
				
				if(albumsFragment.refreshLayout != null)
					albumsFragment.refreshLayout.setRefreshing(false);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return;
		}

		// Set here on the calling thread as well as in the task, so a second call made before the
		// thread starts is refused.
		loadingInProgress = true;
		
		if(tracksFragment.refreshLayout != null)
			tracksFragment.refreshLayout.setRefreshing(true);
		
		if(artistsFragment.swipeRefresh != null)
			artistsFragment.swipeRefresh.setRefreshing(true);

		if(recommendationsFragment.refreshLayout != null)
			recommendationsFragment.refreshLayout.setRefreshing(true);
		
		if(albumsFragment.refreshLayout != null)			
			albumsFragment.refreshLayout.setRefreshing(true);
		
		// The Handler binds to the calling thread's looper, which is the main thread when called
		// from onViewCreated, so LoadResultCallback2 can touch the tab views.
		Handler h = new Handler(new LoadResultCallback2(this));
		Thread t = new Thread(new LoadAudiosTask4(this, h));
		t.start();
	}
	
	// Counts the audios per genre id and sorts the groups by genre name
	public ArrayList groupByGenre(ArrayList audios)
	{
		ArrayList groups = new ArrayList();
		
		if(audios == null || audios.size() == 0)
		{
			return groups;
		}
		
		try
		{
			// Uses the same seeding and scan as groupByArtist but matches genre_id exactly; ids 5,
			// 7, 5 give 5=2 and 7=1 before the sort by helper.getGenreName. An exception,
			// including one in the sort, returns the list as it stands.
			com.perm.kate.api.Genre first = new com.perm.kate.api.Genre();
			Audio firstAudio = (Audio) audios.get(0);
			first.genreId = firstAudio.genre_id;
			first.count++;
			groups.add(first);
			
			for(int i = 1; i < audios.size(); i++)
			{
				for(int j = 0; j < groups.size(); j++)
				{
					Audio a = (Audio) audios.get(i);
					com.perm.kate.api.Genre group = (com.perm.kate.api.Genre) groups.get(j);
					
					if(a.genre_id == group.genreId)
					{
						group.count++;
						break;
					}
					
					if(j == groups.size() - 1)
					{
						com.perm.kate.api.Genre d = new com.perm.kate.api.Genre();
						d.genreId = a.genre_id;
						d.count++;
						groups.add(d);
						break;
					}
				}
			}
			
			Collections.sort(groups, new AlbumComparator(this));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return groups;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		
		// These keys must match the ones read at the top of onCreateView.
		outState.putLong("uid", userId);
		outState.putBoolean("music_get", musicLoaded);
		outState.putParcelableArrayList("music", audios);
		outState.putParcelableArrayList("playlists", playlists);
	}
	
	@Override
	public void onDestroy() { super.onDestroy(); }
	
	/**
	 * Assigned in onCreateView from pager positions 0, 1, 2 and 3.
	 */
	AudioListFragment tracksFragment;
	AudioListFragment2 artistsFragment;
	PlaylistsFragment albumsFragment;
	GenresFragment recommendationsFragment;
	/**
	 * Starts true; SpinnerSelectionListener clears it on the first selection.
	 */
	boolean spinnerInitialized = true;
}
