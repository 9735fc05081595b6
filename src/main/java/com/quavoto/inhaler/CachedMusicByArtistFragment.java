/*
 * Shows one artist's locally cached music in two swipeable tabs, tracks and albums, each a child
 * fragment that reads its own cache database on a background thread and keeps only rows for the
 * artist name taken from the "artist" argument. The parent builds the pager and tab strip, keeps
 * references to both children, and gets the host activity's pull-to-refresh attacher, on which
 * each child registers its list or grid. A pull calls refresh(), which tells both children to
 * reload. Children read the artist name and the attacher from the parent through
 * getParentFragment() when they build their views, so both must already be set by then. The albums
 * tab can also start a service that rebuilds the album cache, and it reloads when it receives its
 * broadcast with the "ready" extra set.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.views.RoundedButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Api;
import com.perm.kate.api.Artist;
import com.perm.kate.api.Audio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Implements the pull-to-refresh listener so a pull on either child's list or grid reaches
 * refresh(), because each child registers its view with this fragment as the listener.
 */
public class CachedMusicByArtistFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener
{
	/**
	 * Set in onCreateView from the pager adapter, so refresh() reloads the same child instances
	 * that are on screen.
	 */
	AudioFragment audioFragment;
	AlbumsFragment albumsFragment;
	MenuItem syncItem;
	/**
	 * Built in onCreate only when an access token exists; otherwise it stays null.
	 */
	public Api api;
	ViewPager pager;
	PagerSlidingTabStrip tabs;
	PagerAdapter pagerAdapter;
	/**
	 * Comes from the "artist" argument, which defaults to an empty string when the key is absent,
	 * and stays null when there are no arguments at all. It is the action bar title and the filter
	 * key for both tabs.
	 */
	public String mArtistName;
	boolean initializing = true;
	/**
	 * Shared with both children, which register their scrolling views on it when their views are
	 * built.
	 */
	PullToRefreshAttacher mPullToRefreshAttacher;

	@Override
	public void onRefreshStarted(View view) 
	{
		refresh();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	
	/**
	 * Set to the hosting activity each time the view is created.
	 */
	Context context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with a null parent, so the root gets no layout params from the container.
		View v = inflater.inflate(Lounge.mAllowLStyle?R.layout.groups_fragment_material:R.layout.vk_groups_fragment, null);
		context = getActivity();
		pager = (ViewPager) v.findViewById(R.id.vkGroupsViewPager);
		tabs = (PagerSlidingTabStrip) v.findViewById(R.id.vkGroupsTabStrip);

		if (Lounge.mAllowLStyle)
		{
			TypedValue tv = new TypedValue();
			// Stays 0 if the theme does not resolve the action bar size, which makes the side
			// margins below 0 as well.
			int actionBarHeight = 0;
			if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());	
			
			View topBar = v.findViewById(R.id.top_bar);
			// Floating hosts get the solid tab strip style even when the layout has a top bar.
			boolean invalid = getActivity() instanceof FloatingActivity;
			
			if (topBar == null || invalid)
			{
				helper.setTabStripStyle(tabs, context,true);
			}
			else
			{
				topBar.setBackgroundColor(Lounge.mTheme.mAccentColor);
				helper.setTabStripTransparentStyle(tabs, getActivity());
				RelativeLayout contentView = (RelativeLayout)v.findViewById(R.id.content_layout);
				if (contentView !=null)
				{
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					// The side margin is the action bar height times a resource multiplier, for
					// example 56 px times 2 gives 112 px on both the left and the right.
					int margs = actionBarHeight *  getResources().getInteger(R.integer.side_card_padding_multiplier);
					params.setMargins(margs, 0, margs, 0);
					contentView.setLayoutParams(params);
					if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT) 
					{
						contentView.setBackgroundResource(R.drawable.content_background_material_shadow);
					}
				}
			}

			View shadow = v.findViewById(R.id.shadow);
			if (Lounge.mShowShadows && shadow!=null)
			{
				shadow.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			tabs.setIndicatorColor(Lounge.mTheme.mLightenColor);
			tabs.setTabBackgroundColor(Lounge.mTheme.mTransparentColor);
		}
		
		// Needed so onOptionsItemSelected receives the sync menu item.
		setHasOptionsMenu(true);
		
		fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

		// Built only once per fragment instance, so when the view is recreated the same adapter
		// and fragment list are attached to the new pager.
		if (pagerAdapter==null)
		{
			// List order sets the tab positions, 0 for tracks and 1 for albums, which getPageTitle
			// and the casts below depend on.
			List<Fragment> fragments = new Vector<Fragment>();
			
			fragments.add(Fragment.instantiate(getActivity(), CachedMusicByArtistFragment.AudioFragment.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(), CachedMusicByArtistFragment.AlbumsFragment.class.getName()));
			
			pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments);
		}

		pager.setAdapter(pagerAdapter);
		// There are only two pages, so a limit of 4 keeps both children's views alive while the
		// user swipes between them.
		pager.setOffscreenPageLimit(4);
		
		// instantiateItem returns the child already held by the fragment manager, if any, so these
		// fields hold the same instances the pager shows, and refresh() reaches the visible lists.
		pagerAdapter.startUpdate(pager);
		audioFragment = (AudioFragment)pagerAdapter.instantiateItem(pager, 0);
		albumsFragment = (AlbumsFragment)pagerAdapter.instantiateItem(pager, 1);
		pagerAdapter.finishUpdate(pager);
		
		Activity parentActivity = getActivity();
		if (parentActivity instanceof MainActivity)
		{
			mPullToRefreshAttacher = ((MainActivity)getActivity()).getPullToRefreshAttacher();
		}
		else if (parentActivity instanceof MainFragmentActivity)
		{
			mPullToRefreshAttacher = ((MainFragmentActivity)getActivity()).getPullToRefreshAttacher();	
		}
		else if (parentActivity instanceof FloatingActivity)
		{
			mPullToRefreshAttacher = ((FloatingActivity)getActivity()).getPullToRefreshAttacher();
		}
		mPullToRefreshAttacher.setEnabled(true);
		
		initializing = true;
		
		tabs.setViewPager(pager);
		// The strip forwards page changes to this listener, which stores the selected tab index in
		// the shared Account field.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position,float positionOffset, int positionOffsetPixels){}
			@Override
			public void onPageSelected(int position)
			{
				Account.mCurrentMusicCacheTab = position;
			}
			@Override
			public void onPageScrollStateChanged(int state){}
		});
		
		return v;
	}
	
	/**
	 * Uses the framework clipboard classes, which require API 11, so the method is marked for that
	 * level.
	 */
	@TargetApi(11)
	void copyText(String txt)
	{
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
		ClipData clip = ClipData.newPlainText("Copied Text", txt);
		clipboard.setPrimaryClip(clip);
	}

	/**
	 * Asks for confirmation first. OK starts UploaderService with the task that syncs every album
	 * cache, and Cancel does nothing. It is called from the sync menu item and from the albums
	 * tab's empty-state button.
	 */
	public void refreshCache()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.refresh_albums_cache));
		builder.setMessage(getString(R.string.albums_syncing_warning));
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialogInterface, int i) 
			{
				Intent in = new Intent(getActivity(), UploaderService.class);
				in.putExtra("task", UploaderService.TASK_SYNC_CACHE_ALBUMS_ALL);
				getActivity().startService(in);
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which){}
		});
		builder.show();
	}
	
	/**
	 * Only the sync item is handled here; every item, sync included, still goes to the superclass,
	 * and its result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
    {
		switch (item.getItemId())
		{
			case R.id.sync:
				refreshCache();
				break;
		}
    	return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);		
		// Runs after onCreate has read the arguments, so the title is the artist name, or null if
		// there were no arguments.
		getActivity().getActionBar().setTitle(mArtistName);
	}

	/**
	 * Both reloads only start background threads and return at once, so the refresh indicator is
	 * cleared before the new lists are shown.
	 */
	public void refresh()
	{
		audioFragment.refreshAudios();
		albumsFragment.refreshAlbums();
		mPullToRefreshAttacher.setRefreshComplete();
	}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Rebuilds the activity's options menu so the sync item this fragment handles is offered.
		getActivity().invalidateOptionsMenu();
		audioHelper = new AudioHelper(getActivity());
		if (Account.access_token !=null)
			api = new Api(Account.access_token, Const.API_ID);

		Account.mCurrentAudiosMode = Const.FRAGMENT_CODE_MUSIC_CACHE;
		Bundle args = getArguments();
		if (args != null)
		{
			mArtistName = args.getString("artist","");
		}
	}
	
	Animation fadein;
	Animation fadeout;
	AudioHelper audioHelper;
	
	/**
	 * An inner, non-static class because getPageTitle reads strings through the outer fragment's
	 * activity. getItem returns the prebuilt children from the list; the base class calls it only
	 * when the fragment manager has no fragment for that position yet.
	 */
	public class PagerAdapter extends FragmentPagerAdapter
	{
		private List<Fragment> fragments;
		public PagerAdapter(FragmentManager fm, List<Fragment> fragments)
		{
			super(fm);
			this.fragments = fragments;
		}
		@Override
		public int getCount(){return this.fragments.size();}
		@Override
		public Fragment getItem(int position){return this.fragments.get(position);}
		@Override
		public String getPageTitle(int position)
		{
			// Positions other than 0 and 1 get a null title.
			String s = null;

			switch(position)
			{
				case 0:
					s = getActivity().getResources().getString(R.string.tracks).toUpperCase();
					break;
				case 1:
					s = getActivity().getResources().getString(R.string.albums).toUpperCase();
					break;
			}
			return s;
		}
	}
	
	/**
	 * Static so the framework can create it by class name through Fragment.instantiate, as the
	 * parent does.
	 */
	public static class AudioFragment extends Fragment 
	{
		ListView listView;
		TextView noteText;
		VkMusicAdapter adapter;
		AudioHelper audioHelper;	
	
		@Override
		public void onSaveInstanceState(Bundle outState){super.onSaveInstanceState(outState);}
		
		/**
		 * Opens the music cache database and calls cr on it, then reads every row of the "music"
		 * table into Audio objects marked as cached. Column indexes are looked up once before the
		 * loop. A row that throws is skipped, and any other failure returns the rows read so far,
		 * so the caller gets an empty list rather than an exception.
		 */
		public static ArrayList<Audio> readAudios(Context context)
		{
			ArrayList<Audio> audios = new ArrayList<Audio>();
			try
			{
				MusicCacheDBHelper dbHelper = new MusicCacheDBHelper(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				dbHelper.cr(db);
				Cursor c = db.query("music", null, null, null, null, null, null);
				if (c.moveToFirst())
				{
					int aid = c.getColumnIndex("id");
					int ownerid = c.getColumnIndex("owner_id");
					int artist = c.getColumnIndex("artist");
					int title = c.getColumnIndex("title");
					int dur = c.getColumnIndex("duration");
					int url = c.getColumnIndex("url");
					int lyrics_id = c.getColumnIndex("lyrics_id");
					int album_id = c.getColumnIndex("album_id");
					int genre_id = c.getColumnIndex("genre_id");
					int image_url = c.getColumnIndex("image_url");
					int small_image_url = c.getColumnIndex("small_image_url");
					int path = c.getColumnIndex("path");

					do
					{
						try
						{
							Audio audio = new Audio();
							audio.aid = c.getLong(aid);
							audio.owner_id = c.getLong(ownerid);
							audio.artist = c.getString(artist);
							audio.title = c.getString(title);
							audio.duration = c.getInt(dur);
							audio.url = c.getString(url);
							audio.lyrics_id = c.getLong(lyrics_id);
							audio.album_id = c.getLong(album_id);
							audio.genre_id = c.getInt(genre_id);
							audio.image_url = c.getString(image_url);
							audio.small_image_url = c.getString(small_image_url);
							audio.path = c.getString(path);

							audio.cached = true;
							audios.add(audio);
						}
						catch (Exception ex){}
					}
					while (c.moveToNext());
				}
				c.close();
				dbHelper.close();
			}
			catch(Exception ex){	}

			return audios;
		}
		
		
		public static AudioFragment newInstance(Bundle args)
		{
			AudioFragment fragment = new AudioFragment();
			return fragment;
		}
		
		@Override
		public void onViewCreated(View view,Bundle saved)
		{
			super.onViewCreated(view,saved);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			View v = inflater.inflate(R.layout.vk_friends_page, null);
			listView = (ListView) v.findViewById(R.id.lvContacts);
			noteText = (TextView)v.findViewById(R.id.textView);
			noteText.setText(getString(R.string.empty_list));
			audioHelper = new AudioHelper(getActivity());
			// Pauses image loading while the list scrolls and while it flings.
			listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					if (adapter!=null)
					{
						// Subtracting the header count turns the clicked row into an index in
						// adapter.original. Playback starts with the whole artist list and that
						// index, and then the player screen is opened.
						helper.startAudioService(getActivity(), adapter.original, position - listView.getHeaderViewsCount());
						Intent intent = new Intent(getActivity().getApplicationContext(), MainFragmentActivity.class);
						intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
						startActivity(intent);
					}
				}
			});
			
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
				{
					final  Audio au = adapter.getItem(position);
					// The order of these labels fixes the meaning of the switch cases below, 0 to
					// 4.
					String [] items = {getString(R.string.performer_info), getString(R.string.goToSearch), getString(R.string.similar_tracks),getString(R.string.remove_from_cache), getString(R.string.add_to_queue)};
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setItems(items, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialogInterface, int i) 
						{
					        if (au!=null)
					        {
					        	Intent in;
					           switch(i)
					           {
					           		case 0:
										in = new Intent(getActivity(),MainFragmentActivity.class);
										in.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
										in.putExtra("name", au.artist);
										getActivity().startActivity(in);
					        			break;
					        		case 1:
										in = new Intent(getActivity(),MainFragmentActivity.class);
										in.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
										in.putExtra("query", au.artist);
										in.putExtra("tabCode", Const.TAB_CODE_MUSIC);
										getActivity().startActivity(in);
							
					        			break;
					        		case 2:
					        			Intent ii;
					        			// Tablets show similar tracks in a floating window and
					        			// phones in a full-screen activity.
					        			if (!helper.isTablet(getActivity()))
											ii = new Intent(getActivity(),MainFragmentActivity.class);
					        			else
											ii = new Intent(getActivity(),FloatingActivity.class);
										ii.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
										ii.putExtra("new", true);
										// The target is owner id and track id joined by an
										// underscore, for example owner 5 and track 7 give "5_7".
										ii.putExtra("target",String.valueOf(au.owner_id) + "_" + String.valueOf(au.aid));
										ii.putExtra("title",au.artist + " - " + au.title);
										getActivity().startActivity(ii);
					        			break;
					        		case 3:
					        			// The row is removed from the list only if removing it
					        			// from the cache succeeded.
					        			if (audioHelper.removeFromCache(au))
					        			{
					        				adapter.remove(au);
											adapter.notifyDataSetChanged();
					        			}
					        			break;
					        		case 4:
										helper.audioServiceAddAudio(getActivity(),au);
					        			break;
							   }
					        }
					   }
				    });
					builder.setTitle(au.artist + " - " + au.title);
					builder.show();
					return true;
				}
			});			
			// Loads the tracks as soon as the view exists, then registers the list so a pull on it
			// calls the parent's refresh().
			refreshAudios();
			((CachedMusicByArtistFragment)getParentFragment()).mPullToRefreshAttacher.addRefreshableView(listView, (CachedMusicByArtistFragment)getParentFragment());
			return v;
		}
		
		/**
		 * The Handler is created on the calling thread, the main thread when called from the view
		 * or refresh, so handleMessage updates the list there. The worker thread reads the whole
		 * cache, keeps the tracks whose artist matches the parent's name, builds the adapter, and
		 * then posts the message. If the worker throws, no message is sent and the list keeps its
		 * previous contents.
		 */
		public void refreshAudios()
		{
			try
			{
				final Handler handler = new Handler()
				{		
		            @Override
		            public void handleMessage(Message msg)
		            {
		            	listView.setAdapter(adapter);
		            	// The empty-list note shows only when the artist has no cached tracks.
		            	noteText.setVisibility((adapter.getCount() == 0) ? View.VISIBLE : View.GONE);
		            }
		        };
		        Thread thread = new Thread(new Runnable()
		        {    
		        	@Override
		        	public void run()
		        	{
		        		try
		        		{
		        		Artist artist = new Artist();
		        		artist.artistName = ((CachedMusicByArtistFragment)getParentFragment()).mArtistName;
						ArrayList<Audio> audios = VkMusicMainPagerFragment.ArtistsFragment.getAudiosByArtist(readAudios(getActivity()),artist);
						adapter = new VkMusicAdapter(getActivity(), audios,false);
		        		handler.sendEmptyMessage(0);
		        		}
		        		catch (Exception ex){}
		        	}
		        });
		        thread.start(); 
			}
			catch (Exception ex){}
		}
	}
	
	/**
	 * Static for the same reason as the tracks tab. It shows the artist's cached albums in a grid
	 * and reloads them itself when its broadcast arrives.
	 */
	public static class AlbumsFragment extends Fragment 
	{
		GridView gridView;
		LinearLayout noteLayout;
		TextView noteText;
		RoundedButton noteButton;
		TopAlbumsAdapter adapter;
		AudioHelper audioHelper;
		BroadcastReceiver br;
		
		
		public static AlbumsFragment newInstance(Bundle args)
		{
			AlbumsFragment fragment = new AlbumsFragment();
			return fragment;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			
			View v = inflater.inflate(R.layout.grid_view_page, null);
			noteLayout = (LinearLayout) v.findViewById(R.id.note_layout);
			noteText = (TextView) v.findViewById(R.id.text);
			noteButton = (RoundedButton) v.findViewById(R.id.button);
			noteText.setText(getString(R.string.no_albums_found));
			noteButton.setText(getString(R.string.refresh));
			// The empty-state button opens the parent's dialog for rebuilding the album cache.
			noteButton.setOnClickListener(new View.OnClickListener()
	    	{
				@Override
				public void onClick(View view)
				{
					((CachedMusicByArtistFragment)getParentFragment()).refreshCache();
				}
			});
			
			gridView = (GridView) v.findViewById(R.id.lvContacts);
			// The material style uses a white grid with a column count taken from resources.
			if (Lounge.mAllowLStyle)
			{
				gridView.setBackgroundColor(Color.WHITE);
				gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.groups_col_num_material));
			}	
			audioHelper = new AudioHelper(getActivity());
			gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					if (adapter!=null)
					{
						Album art = adapter.getItem(position);
						Intent intent;
						// Tablets open the album's cached tracks in a floating window and phones
						// in a full-screen activity; the Album object is passed as an extra.
						if (helper.isTablet(getActivity()))
							intent = new Intent(getActivity(), FloatingActivity.class);
						else
							intent = new Intent(getActivity(), MainFragmentActivity.class);
						intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_LIST);
						intent.putExtra("album", art);
						intent.putExtra("mode",ArtistInfoListFragment.MODE_CACHED_ALBUM_TRACKS);
						getActivity().startActivity(intent);
					}
				}
			});
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
				{
					final  Album au = adapter.getItem(position);
					// The order of these labels fixes the meaning of the switch cases below, 0 to
					// 2.
					String [] items = {getString(R.string.performer_info), getString(R.string.goToSearch), getString(R.string.remove_from_cache)};
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setItems(items, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialogInterface, int i) 
						{
					        if (au!=null)
					        {
					        	Intent in;
					           switch(i)
					           {
					           		case 0:
										in = new Intent(getActivity(),MainFragmentActivity.class);
										in.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
										in.putExtra("name", au.artist.name);
										getActivity().startActivity(in);
					        			break;
					        		case 1:
										in = new Intent(getActivity(),MainFragmentActivity.class);
										in.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
										in.putExtra("query", au.artist.name);
										in.putExtra("tabCode", Const.TAB_CODE_MUSIC);
										getActivity().startActivity(in);
							
					        			break;
					        		case 2:
					        			// The album is taken out of the grid only if removing it
					        			// from the cache succeeded.
					        			if (audioHelper.removeAlbumFromCache(au))
					        			{
					        				adapter.remove(au);
					        			}
					        			break;
					           }
					        }
					   }
				    });
					builder.setTitle(au.artist.name + " - " + au.name);
					builder.show();
					return true;
				}
			});			
			// Loads the albums as soon as the view exists, then registers the grid for
			// pull-to-refresh with the parent as listener.
			refreshAlbums();
			((CachedMusicByArtistFragment)getParentFragment()).mPullToRefreshAttacher.addRefreshableView(gridView, (CachedMusicByArtistFragment)getParentFragment());
			return v;
		}
		
		/**
		 * Keeps the albums whose artist name equals the given name, ignoring case, in their
		 * original order. A null list or a null name gives an empty list. For example "Muse"
		 * matches "MUSE" but not "Muse feat. Someone".
		 */
		public static ArrayList<Album> getAlbumsByArtist(ArrayList<Album> albums, String artist)
		{
			ArrayList<Album> au = new ArrayList<Album>();
			if (albums!=null && artist!=null)
			{
				for (int t=0;t<albums.size();t++)
				{
					if (albums.get(t).artist.name.toLowerCase().equals(artist.toLowerCase()))
						au.add(albums.get(t));
				}
			}
			return au;
		}
		
	
		public void refreshAlbums()
		{
			// Created on the calling thread, so the grid update runs there after the worker posts
			// its message.
			final Handler handler = new Handler()
			{		
	            @Override
	            public void handleMessage(Message msg)
	            {
	            	gridView.setAdapter(adapter);
		            noteLayout.setVisibility((adapter.getCount() == 0) ? View.VISIBLE : View.GONE);		            
	            }
	        };
	        Thread thread = new Thread(new Runnable()
	        {    
	        	@Override
	        	public void run()
	        	{
	        		try
	        		{
					// The worker reads every cached album, filters by the parent's artist name,
					// and builds the adapter; any exception is swallowed and no message is posted.
					adapter = new TopAlbumsAdapter(getActivity(), getAlbumsByArtist(readAlbums(), ((CachedMusicByArtistFragment)getParentFragment()).mArtistName), true);
	        		handler.sendEmptyMessage(0);
	        		}
	        		catch (Exception ex){}
	        	}
	        });
	        thread.start(); 
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Reloads only when the "ready" extra is true; a missing extra counts as false.
			br = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					boolean bb = intent.getBooleanExtra("ready", false);
					if (bb)
					{
						refreshAlbums();
					}
				}
			};
			IntentFilter intFilt = new IntentFilter("BLABLABLA");
			// Registered in onCreate and unregistered in onDestroy, so the receiver stays active
			// even while the fragment has no view.
			getActivity().registerReceiver(br, intFilt);
		}
		
		@Override
		public void onDestroy()
		{
			super.onDestroy();
			getActivity().unregisterReceiver(br);
		}
		
		
		/**
		 * Reads name, image and artist from each row of the "albums" table after calling cr on the
		 * database. The one image URL fills both the extra-large and the large image fields. Only
		 * a failure to open the database is caught and logged; other exceptions reach the caller.
		 */
		public ArrayList<Album> readAlbums()
		{
			ArrayList<Album> albums = new ArrayList<Album>();
			try
			{
				String nam = "albums";
				AlbumcCacheDBHelper dbHelper = new AlbumcCacheDBHelper(getActivity());
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				dbHelper.cr(db);
				Cursor c = db.query(nam, null, null, null, null, null, null);
				if (c.moveToFirst())
				{
					int name = c.getColumnIndex("name");
					int image = c.getColumnIndex("image");
					int art = c.getColumnIndex("artist");
					do
					{
						try
						{
							Album album = new Album();
							com.quavoto.inhaler.LastfmApi.Artist artist = new com.quavoto.inhaler.LastfmApi.Artist();
							album.name = c.getString(name);
							album.image_extralarge = c.getString(image);
							album.image_large = c.getString(image);
							artist.name = c.getString(art);
							album.artist = artist;
							albums.add(album);
						}
						catch (Exception ex){}
					}
					while (c.moveToNext());
				}
				c.close();
				dbHelper.close();
				// Collections.sort is stable and compares only artist names, so albums by the same
				// artist keep their query order. After filtering to one artist, that is the order
				// the grid shows.
				Collections.sort(albums, new Comparator<Album>()
				{
					@Override
					public int compare(Album s1, Album s2)
					{
							return s1.artist.name.compareToIgnoreCase(s2.artist.name);
					}
				});
			}
			catch(SQLiteCantOpenDatabaseException ex){helper.WriteError("Read albums: Cant open SQLite DB");}
			return albums;
		}
	}
}
