/*
 * Shows the locally cached music as three swipeable tabs: tracks, artists and albums. The outer
 * fragment builds a pager holding three child fragments and keeps references to them. It turns the
 * action bar into a list spinner that switches to other music screens, and it borrows the host
 * activity's pull-to-refresh attacher. Each child registers its list with that attacher, and a
 * pull calls refresh(), which reloads all three tabs. Each child reads its SQLite cache on a
 * background thread, builds an adapter there, then posts to a Handler that attaches the adapter on
 * the thread that started the load. The albums tab also reloads when a matching broadcast arrives.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.ActionBar;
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
import android.view.Menu;
import android.view.MenuInflater;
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

public class CachedMusicFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener {
	/**
	 * Built in onCreate only when an access token exists, so it stays null for a signed-out user.
	 */
	public Api api;
	PagerAdapter pagerAdapter;
	ViewPager pager;
	PullToRefreshAttacher mPullToRefreshAttacher;
	PagerSlidingTabStrip tabs;
	Context context;
	AudioHelper audioHelper;
	/**
	 * True while the action bar spinner's own initial selection is pending, so the navigation
	 * listener can ignore that first callback.
	 */
	boolean initializing = true;
	Animation fadeout, fadein;
	MenuItem syncItem;
	/**
	 * The three child references are filled in onCreateView and used by refresh(), so refresh()
	 * depends on onCreateView having run first.
	 */
	AudioFragment audioFragment;
	ArtistsFragment artistsFragment;
	AlbumsFragment albumsFragment;
	HeaderScrollController scrollHeader;
	com.quavoto.views.FloatingActionButton fab;
    
 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	// The layout depends on the material-style flag, and the branch below styles the tabs to
    	// match the chosen layout.
    	View v = inflater.inflate(Lounge.mAllowLStyle ? R.layout.groups_fragment_material : R.layout.vk_groups_fragment, null);
		context = getActivity();
		pager = (ViewPager) v.findViewById(R.id.vkGroupsViewPager);
		tabs = (PagerSlidingTabStrip) v.findViewById(R.id.vkGroupsTabStrip);
		
		if (Lounge.mAllowLStyle) {

			// If the theme does not resolve actionBarSize, the height stays 0 and the side margins
			// computed below also become 0.
			int actionBarHeight = 0;
			TypedValue tv = new TypedValue();
			if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			{
			    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			}	
			View topBar = v.findViewById(R.id.top_bar);
			// Inside a FloatingActivity the accent-colored top bar is skipped and the plain tab
			// style is used instead.
			boolean invalid = getActivity() instanceof FloatingActivity;
			if (topBar != null && !invalid) {
				topBar.setBackgroundColor(Lounge.mTheme.mAccentColor);
				helper.setTabStripTransparentStyle(tabs, getActivity());
				RelativeLayout contentView = (RelativeLayout) v.findViewById(R.id.content_layout);
				if (contentView != null) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					// Side margin is the resource multiplier times the action bar height; for
					// example, a multiplier of 1 with a 56px bar gives 56px margins on each side.
					int margs = getResources().getInteger(R.integer.side_card_padding_multiplier) * actionBarHeight;
					params.setMargins(margs, 0, margs, 0);
					contentView.setLayoutParams(params);
					// On KitKat and older the card gets a drawable shadow background.
					if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
						contentView.setBackgroundResource(R.drawable.content_background_material_shadow);
					}
				}
			} else {
				helper.setTabStripStyle(tabs, context, true);
			}
			View shadow = v.findViewById(R.id.shadow);
			if (Lounge.mShowShadows && shadow != null) {
				shadow.setVisibility(View.VISIBLE);
			}
		} else {
			tabs.setIndicatorColor(Lounge.mTheme.mLightenColor);
			tabs.setTabBackgroundColor(Lounge.mTheme.mTransparentColor);
		}

		setHasOptionsMenu(true);
		fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

		// The adapter field outlives the view, so when the view is rebuilt the same adapter and
		// fragment list are reused instead of creating new child fragments.
		if (pagerAdapter == null) {
			List<Fragment> fragments = new Vector<Fragment>();

			fragments.add(Fragment.instantiate(getActivity(), AudioFragment.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(), ArtistsFragment.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(), AlbumsFragment.class.getName()));
			pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments);
		}
		pager.setAdapter(pagerAdapter);
		// A limit of 4 exceeds the three pages, so all tabs stay alive and their lists keep their
		// state while swiping.
		pager.setOffscreenPageLimit(4);
		// startUpdate, instantiateItem and finishUpdate are called directly to get the live child
		// instances. instantiateItem returns a fragment already held by the child FragmentManager,
		// or else the one from getItem. The casts rely on the list order above: tracks, artists,
		// albums.
		pagerAdapter.startUpdate(pager);
		audioFragment = (AudioFragment) pagerAdapter.instantiateItem(pager, 0);
		artistsFragment = (ArtistsFragment) pagerAdapter.instantiateItem(pager, 1);
		albumsFragment = (AlbumsFragment) pagerAdapter.instantiateItem(pager, 2);
		pagerAdapter.finishUpdate(pager);
		// Take the pull-to-refresh attacher from whichever activity hosts us.
		Activity parentActivity = getActivity();
		// The host must be one of these three activity types, because the attacher is used
		// unconditionally right after this block.
		if (parentActivity instanceof MainActivity) {
			mPullToRefreshAttacher = ((MainActivity) getActivity()).getPullToRefreshAttacher();
		} else if (parentActivity instanceof MainFragmentActivity) {
			mPullToRefreshAttacher = ((MainFragmentActivity) getActivity()).getPullToRefreshAttacher();
		} else if (parentActivity instanceof FloatingActivity) {
			mPullToRefreshAttacher = ((FloatingActivity) getActivity()).getPullToRefreshAttacher();
		}

		mPullToRefreshAttacher.setEnabled(true);
		
		
        ActionBar bar = getActivity().getActionBar();
        // Re-armed before setSelectedNavigationItem below, so the callback that call triggers is
        // swallowed rather than navigating away.
        initializing = true;
        bar.setDisplayShowTitleEnabled(false);
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        String[] btns = getActivity().getResources().getStringArray(R.array.music_navigation);
        // The spinner shows the music_navigation entries under the music title string.
        ActionBarSpinnerAdapter mSpinnerAdapter = new ActionBarSpinnerAdapter(getActivity(), btns, getActivity().getResources().getString(R.string.music));
        ActionBar.OnNavigationListener mOnNavigationListener = new ActionBar.OnNavigationListener() {

			  @Override
			  public boolean onNavigationItemSelected(int position, long itemId) {
				  
				  // The first callback comes from the initial selection, not from the user.
				  if (initializing) {
					  initializing = false;
					  } else {
				  Bundle bundlee = new Bundle();
					int fcode = 0;
					// Spinner positions map to screen codes; any other position leaves fcode at 0.
					switch (position) {
					case 0:
						fcode = Const.FRAGMENT_CODE_VK_MUSIC_MAIN;
						break;
					case 1:
						fcode = Const.FRAGMENT_CODE_MUSIC_CACHE;
						break;
					case 2:
						fcode = Const.FRAGMENT_CODE_EXPLORE_MUSIC;
						break;
					case 3:
						fcode = Const.FRAGMENT_CODE_IMPORTANT_AUDIO;
						break;	
					}
					Activity parentActivity = getActivity();
					// The two hosts expect different bundle keys: MainActivity reads
					// "fragmentCode", while MainFragmentActivity reads "fragment" plus the current
					// user id. In a FloatingActivity nothing happens.
					if (parentActivity instanceof MainActivity) {
						bundlee.putInt("fragmentCode", fcode);
						((MainActivity) getActivity()).changeMainFragment(bundlee, false);
					} else if (parentActivity instanceof MainFragmentActivity) {
						bundlee.putInt("fragment", fcode);
						bundlee.putLong("user_id", Account.user_id);
						((MainFragmentActivity) getActivity()).setFragment(bundlee);
					}
				  }
				  
				  return true;
			  }

			};

        getActivity().getActionBar().setListNavigationCallbacks(mSpinnerAdapter, mOnNavigationListener);
        // Position 1 is this cache screen itself (it maps to FRAGMENT_CODE_MUSIC_CACHE), so the
        // spinner shows the current screen.
        bar.setSelectedNavigationItem(1);
        // Restores the last tab from the static Account field, which the page listener below keeps
        // updated.
        pager.setCurrentItem(Account.mCurrentMusicCacheTab);
		
		tabs.setViewPager(pager);
		// The listener is set on the tab strip, which relays page changes from the pager once
		// setViewPager is called.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {

				Account.mCurrentMusicCacheTab = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}
		});		
		
		return v;
 }
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void copyText(String txt) {
 		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
 		ClipData clip = ClipData.newPlainText("Copied Text", txt);
 		clipboard.setPrimaryClip(clip);

	}
 
    	/**
    	 * Asks for confirmation first. OK starts UploaderService with the task that syncs every
    	 * cached album, and Cancel only closes the dialog.
    	 */
    	public void refreshCache() {
    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    		builder.setTitle(getString(R.string.refresh_albums_cache));
    		builder.setMessage(getString(R.string.albums_syncing_warning));
    		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				Intent in = new Intent(getActivity(), UploaderService.class);
    				in.putExtra("task", UploaderService.TASK_SYNC_CACHE_ALBUMS_ALL);
    				getActivity().startService(in);

    			}
    		});
    		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

    			@Override
    			public void onClick(DialogInterface dialog, int which) {

    			}
    		});
    		builder.show();
    	}

    	@Override
    	public boolean onOptionsItemSelected(MenuItem item) {

    		// Only the sync item is handled here; every item is still passed on to super.
    		switch (item.getItemId()) {

    		case R.id.sync:
    			refreshCache();
    			break;
    		}

    		return super.onOptionsItemSelected(item);
    	}

    	@Override
    	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    		inflater.inflate(R.menu.cached_albums, menu);
    		syncItem = menu.findItem(R.id.sync);
    		super.onCreateOptionsMenu(menu, inflater);

    	}

    	@Override
    	public void onViewCreated(View view, Bundle savedInstanceState) {

    		super.onViewCreated(view, savedInstanceState);
    	}

    	@Override
    	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    		super.onActivityResult(requestCode, resultCode, data);

    	}

    	@Override
    	public void onAttach(Activity activity) {
    		super.onAttach(activity);

    	}

    	@Override
    	public void onDestroy() {
    		super.onDestroy();
    		// Restores the title and standard navigation so the next screen is not left in
    		// list-spinner mode.
    		ActionBar bar = getActivity().getActionBar();
    		bar.setDisplayShowTitleEnabled(true);
    		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    	}

    	@Override
    	public void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
    		// Rebuilds the options menu so the cached_albums menu from onCreateOptionsMenu
    		// replaces the previous screen's items.
    		getActivity().invalidateOptionsMenu();
    		audioHelper = new AudioHelper(getActivity());
    		if (Account.access_token != null) {
    			api = new Api(Account.access_token, Const.API_ID);
    		}
    		// Records in shared static state that the current audio mode is the cache screen.
    		Account.mCurrentAudiosMode = Const.FRAGMENT_CODE_MUSIC_CACHE;
    		getArguments();
    	}
    	
    	
	/**
	 * Each child reload runs on its own background thread, so the refresh indicator is cleared at
	 * once rather than after the data arrives.
	 */
	public void refresh() {
		audioFragment.refreshAudios();
		albumsFragment.refreshAlbums();
		artistsFragment.refreshAudios();
        mPullToRefreshAttacher.setRefreshComplete();
		
	}
	@Override
	public void onRefreshStarted(View view) {
		refresh();
	}
    	
	/**
	 * Serves a fixed, pre-built list of fragments; the page count is the list size and each page's
	 * fragment is the list entry at that position.
	 */
	public class PagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {

			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {

			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {

			return fragments.get(position);
		}

		@Override
		public String getPageTitle(int position) {
			// Any position other than 0 to 2 gets a null title.
			String s = null;
			switch (position) {
			case 0:
				
				s = getActivity().getResources().getString(R.string.tracks)
						.toUpperCase();
				break;
			case 1:
				s = getActivity().getResources().getString(R.string.artists)
						.toUpperCase();
				break;
				
			case 2:
				s = getActivity().getResources().getString(R.string.albums)
						.toUpperCase();
				break;
			}
			return s;
		}

	}
	/**
	 * The tracks tab, listing every row of the cached music table.
	 */
	public static class AudioFragment extends Fragment {
		
		ListView listView;
		TextView noteText;
		AudioHelper audioHelper;
		VkMusicAdapter adapter;
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			
			super.onSaveInstanceState(outState);

		}
		
		/**
		 * Ignores args and returns a fresh instance.
		 */
		public static AudioFragment newInstance(Bundle args) {
			AudioFragment fragment = new AudioFragment();
			return fragment;
		}
		

		@Override
		public void onViewCreated(View view, Bundle saved) {

			super.onViewCreated(view, saved);
		}
		/**
		 * Opens the music cache database and loads every row of the "music" table into an Audio
		 * marked as cached. A row that throws is skipped. Any other failure returns whatever was
		 * collected so far, so an empty table or a failed open both give an empty list.
		 */
		public static ArrayList<Audio> readAudios(Context context) {
			ArrayList<Audio> audios = new ArrayList<Audio>();
			try {
				MusicCacheDBHelper dbHelper;
				dbHelper = new MusicCacheDBHelper(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();

				dbHelper.cr(db);
				Cursor c = db.query("music", null, null, null,
						null, null, null);
							// ставим позицию курсора на первую строку выборки
							// если в выборке нет строк, вернется false
							if (c.moveToFirst()) {
								// Column indexes are resolved once, before the row loop.
								int aid = c.getColumnIndex("id");
								int ownerid = c.getColumnIndex("owner_id");
								int artist_name = c.getColumnIndex("artist");

								int title = c.getColumnIndex("title");
								int dur = c
										.getColumnIndex("duration");

								int url = c.getColumnIndex("url");
								int lyrics_id = c.getColumnIndex("lyrics_id");
								int album_id = c.getColumnIndex("album_id");
								int genre_id = c.getColumnIndex("genre_id");
								int image_url = c.getColumnIndex("image_url");
								int small_image_url = c.getColumnIndex("small_image_url");
								int path = c.getColumnIndex("path");
								do {
									try {
										Audio audio = new Audio();
										audio.aid = c.getLong(aid);
										audio.owner_id = c.getLong(ownerid);
										audio.artist = c
												.getString(artist_name);
										audio.title = c.getString(title);
										audio.duration = c.getInt(dur);

										audio.url = c.getString(url);
										audio.lyrics_id = c.getLong(lyrics_id);
										audio.album_id = c.getLong(album_id);
										audio.genre_id = c.getInt(genre_id);

										audio.image_url = c.getString(image_url);
										audio.small_image_url = c.getString(small_image_url);
										audio.path = c.getString(path);
										// Marks each entry as cached, because every row here comes
										// from the local cache table.
										audio.cached = true;
										audios.add(audio);
									} catch (Exception ex) {

									}
									
									// переход на следующую строку
									// а если следующей нет (текущая - последняя), то false - выходим из цикла
								} while (c.moveToNext());
							}
							c.close();
			dbHelper.close();
			} catch (Exception ex) {}
			return audios;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			
			View v = inflater.inflate(
					R.layout.vk_friends_page, null);

			listView = (ListView) v
					.findViewById(R.id.lvContacts);
			noteText = (TextView) v.findViewById(R.id.textView);
			noteText.setText(getString(R.string.empty_list));
			
			audioHelper = new AudioHelper(getActivity());
			
			listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
					.getInstance(), true, true));
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view,
						int i, long l) {

					if (adapter != null) {
						// Subtracts the header count to turn the list position into an index in
						// adapter.original. Playback starts at that track within the whole cached
						// list, and then the player screen opens.
						helper.startAudioService(getActivity(), adapter.original, i-listView.getHeaderViewsCount());
						Intent intent = new Intent(getActivity().getApplicationContext(), MainFragmentActivity.class);
						intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
						startActivity(intent);
							}
				}
			});
			
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view,
						int i, long l) {

					// The dialog offers five actions, and the click handler's which index matches
					// the order of items below.
					final Audio au = adapter.getItem(i);
					String[] items = {
							getString(R.string.performer_info),
							getString(R.string.goToSearch),
							getString(R.string.similar_tracks),
							getString(R.string.remove_from_cache),
							getString(R.string.add_to_queue)};
					
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setItems(items,new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
							if (au != null) {
					        switch (which) {

					        case 0: {
								Intent intent = new Intent(getActivity(),
										MainFragmentActivity.class);
								intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
								intent.putExtra("name", au.artist);
								getActivity().startActivity(intent);
					            break;
					        }
					        case 1: {
								Intent in = new Intent(getActivity(),
										MainFragmentActivity.class);
								in.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
								in.putExtra("query", au.artist);
								in.putExtra("tabCode", Const.TAB_CODE_MUSIC);
								getActivity().startActivity(in);
								break;
					        }
					        case 2: {
								Intent ii;
								// Phones open the recommendations in MainFragmentActivity; tablets
								// open them in a FloatingActivity.
								if (!helper.isTablet(getActivity())) {
									ii = new Intent(getActivity(), MainFragmentActivity.class);
								} else {
									ii = new Intent(getActivity(), FloatingActivity.class);

								}
								ii.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
								ii.putExtra("new", true);
								// The target is owner id and track id joined by an underscore; for
								// example, owner 5 and aid 12 give "5_12".
								ii.putExtra("target", String.valueOf(au.owner_id)+"_"+String.valueOf(au.aid));
								ii.putExtra("title", au.artist + " - " + au.title);
								getActivity().startActivity(ii);
					            break;
					        }
					        case 3: {
					        	// The row leaves the list only when removal from the cache reports
					        	// success, so the list stays in step with the database.
					        	if (audioHelper.removeFromCache(au)) {
					        		adapter.remove(au);
					        		adapter.notifyDataSetChanged();
					        	}
					            break;
					        	
					        }
					        case 4:
					        	helper.audioServiceAddAudio(getActivity(), au);

					        }

						}
					    }
							
							});
					builder.setTitle(au.artist + " - " + au.title);
					builder.show();
					return true;
				}
			});
			
			// Starts the first load, then registers this list with the parent's attacher, so the
			// parent must be a CachedMusicFragment.
			refreshAudios();
			 ((CachedMusicFragment) getParentFragment()).mPullToRefreshAttacher.addRefreshableView(
				        listView, (CachedMusicFragment) getParentFragment());
	         
			return v;
		}
		
		/**
		 * The Handler is created on the calling thread, normally the main thread, so handleMessage
		 * touches the views there. The worker thread only reads the database and builds the
		 * adapter, then sends an empty message.
		 */
		public void refreshAudios() {
			try {
			 Handler h  = new Handler() {
				    public void handleMessage(Message msg) {
				    	listView.setAdapter(adapter);
						// Shows the empty-list note when the loaded cache has no tracks.
						noteText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);

				    }
			};
  			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
					ArrayList<Audio> audios = readAudios(getActivity());
					adapter = new VkMusicAdapter(getActivity(), audios, false); 
	                 h.sendEmptyMessage(0);
					} catch (Exception ex) {}
				}
			});
  			t.start();
		} catch (Exception ex) {}
		}

	}
	/**
	 * The albums tab, shown as a grid of cached albums sorted by artist.
	 */
	public static class AlbumsFragment extends Fragment {
		GridView gridView;
		TextView noteText;
		LinearLayout noteLayout;
		RoundedButton noteButton;

		AudioHelper audioHelper;
		TopAlbumsAdapter adapter;
		BroadcastReceiver br;
		public static AlbumsFragment newInstance(Bundle args) {
			AlbumsFragment fragment = new AlbumsFragment();
			return fragment;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			
			View v = inflater.inflate(
					R.layout.grid_view_page, null);
			noteLayout = (LinearLayout) v.findViewById(R.id.note_layout);

			noteText = (TextView) v.findViewById(R.id.text);
			noteButton = (RoundedButton) v.findViewById(R.id.button);
			noteText.setText(getString(R.string.no_albums_found));
			noteButton.setText(getString(R.string.refresh));
			// The empty-state button opens the parent's sync confirmation dialog.
			noteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {

					((CachedMusicFragment)getParentFragment()).refreshCache();
					
				}
			});

			
			gridView = (GridView) v
					.findViewById(R.id.lvContacts);
			// In material style the grid gets a white background and a column count from a
			// resource.
			if (Lounge.mAllowLStyle) {
				gridView.setBackgroundColor(Color.WHITE);
				gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.groups_col_num_material));
			}
			
			audioHelper = new AudioHelper(getActivity());
			
			gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
					.getInstance(), true, true));
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view,
						int i, long l) {

					if (adapter != null) {
						Album art = adapter.getItem(i);
						Intent intent;
						// Tablets open the album's tracks in a FloatingActivity; phones open them
						// in MainFragmentActivity. Both use the cached-album-tracks mode.
						if (helper.isTablet(getActivity())) {
							intent = new Intent(getActivity(), FloatingActivity.class);
						} else {
							intent = new Intent(getActivity(), MainFragmentActivity.class);
						}
						intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_LIST);
						intent.putExtra("album", art);
						intent.putExtra("mode", ArtistInfoListFragment.MODE_CACHED_ALBUM_TRACKS);
						getActivity().startActivity(intent);
							}
				}
			});
			
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view,
						int i, long l) {

					final Album au = adapter.getItem(i);
					String[] items = {
							getString(R.string.performer_info),
							getString(R.string.goToSearch),
							getString(R.string.remove_from_cache),
							getString(R.string.add_to_queue)};
					
					// The dialog's which index follows the four items above: info, search, remove,
					// queue.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setItems(items,new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
							if (au != null) {
					        switch (which) {

					        case 0: {
								Intent intent = new Intent(getActivity(),
										MainFragmentActivity.class);
								intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
								intent.putExtra("name", au.artist.name);
								getActivity().startActivity(intent);
					            break;
					        }
					        case 1: {
								Intent in = new Intent(getActivity(),
										MainFragmentActivity.class);
								in.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
								in.putExtra("query", au.artist.name);
								in.putExtra("tabCode", Const.TAB_CODE_MUSIC);
								getActivity().startActivity(in);
								break;
					        }
					        case 2: {
					        	// The album is dropped from the grid only if it was removed from
					        	// the cache.
					        	if (audioHelper.removeAlbumFromCache(au)) {
					        		adapter.remove(au);
					        	}
					            break;
					        	
					        }
					        case 3:
					        	helper.audioServiceAddAlbum(getActivity(), au, true);

					        }

						}
					    }
							
							});
					builder.setTitle(au.artist.name + " - " + au.name);
					builder.show();
					return true;
				}
			});
			
			// Loads the albums, then registers the grid with the parent's attacher.
			refreshAlbums();
			((CachedMusicFragment) getParentFragment()).mPullToRefreshAttacher.addRefreshableView(
					gridView, (CachedMusicFragment) getParentFragment());

			return v;
		}

		/**
		 * Same background-load pattern as the tracks tab. This also runs when the broadcast
		 * receiver fires, and a receiver's onReceive runs on the main thread, so the Handler still
		 * binds to the main looper.
		 */
		public void refreshAlbums() {
		
			Handler h  = new Handler() {
			    public void handleMessage(Message msg) {
			    	gridView.setAdapter(adapter);
			    	noteLayout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);

			    }
			};
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
					adapter = new TopAlbumsAdapter(getActivity(), readAlbums(), true); 
	                 h.sendEmptyMessage(0);
					} catch (Exception ex) {}
				}
			});
			t.start();
		}
		
		@Override
		public void onCreate(Bundle b) {
			super.onCreate(b);
			// Reloads only when the intent carries ready=true; a missing extra defaults to false
			// and is ignored.
			br = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					boolean bb = intent.getBooleanExtra("ready", false);
					if (bb) {
						refreshAlbums();
					}
					
				}
			};
			IntentFilter intFilt = new IntentFilter("BLABLABLA");

			// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly
			// as long as the fragment.
			getActivity().registerReceiver(br, intFilt);

		}
		@Override
		public void onDestroy() {
			super.onDestroy();
			getActivity().unregisterReceiver(br);
		}
		/**
		 * Reads name, image and artist from the "albums" table. The single image column fills both
		 * the large and extra-large image fields. The result is sorted case-insensitively by
		 * artist name, so "beck" and "Air" come out as Air, then beck.
		 */
		public ArrayList<Album> readAlbums() {
			ArrayList<Album> albums = new ArrayList<Album>();
			try {
				String nam = "albums";
				AlbumcCacheDBHelper dbHelper = new AlbumcCacheDBHelper(getActivity());
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				dbHelper.cr(db);

				Cursor c = db.query(nam, null, null, null,
						null, null, null);

					if (c.moveToFirst()) {
						int name = c.getColumnIndex("name");
						int image = c.getColumnIndex("image");
						int art = c.getColumnIndex("artist");
						do {
						try {
							Album album = new Album();
							com.quavoto.inhaler.LastfmApi.Artist artist
							= new com.quavoto.inhaler.LastfmApi.Artist();
							album.name = c.getString(name);
							album.image_extralarge = c
									.getString(image);
							album.image_large = c
									.getString(image);
							artist.name = c.getString(art);
							album.artist = artist;
							albums.add(album);
						} catch (Exception ex) {
						}

					} while (c.moveToNext());
				}
					c.close();
				
				dbHelper.close();
				Collections.sort(albums, new Comparator<Album>() {
					public int compare(Album s1, Album s2) {
					        // Compares artist names, which are taken straight from the artist
					        // column.
					        return s1.artist.name.compareToIgnoreCase(s2.artist.name);
					}
				});
			} catch (SQLiteCantOpenDatabaseException ex) {
				// Only a failure to open the database is caught and logged here; any other
				// exception reaches the caller, whose worker thread swallows it.
				helper.WriteError("Read albums: Cant open SQLite DB");
			}
			return albums;
		} 
	}
	/**
	 * The artists tab, built from the same cached track rows as the tracks tab.
	 */
	public static class ArtistsFragment extends Fragment {
		ListView listView;
		TextView noteText;

		VkArtistsAdapter adapter;
		@Override
		public void onSaveInstanceState(Bundle outState) {
			
			super.onSaveInstanceState(outState);

		}
		
		public static ArtistsFragment newInstance(Bundle args) {
			ArtistsFragment fragment = new ArtistsFragment();
			return fragment;
		}
		

		@Override
		public void onViewCreated(View view, Bundle saved) {

			super.onViewCreated(view, saved);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			
			View v = inflater.inflate(
					R.layout.vk_friends_page, null);

			listView = (ListView) v
					.findViewById(R.id.lvContacts);
			noteText = (TextView) v.findViewById(R.id.textView);
			noteText.setText(getString(R.string.empty_list));
			
			listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
					.getInstance(), true, true));
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view,
						int i, long l) {

					if (adapter != null) {
						// A tap opens the cache-by-artist screen, passing the artist's name.
						Artist artist = adapter.getItem(i);
						Intent intent = new Intent(getActivity().getApplicationContext(), MainFragmentActivity.class);
						intent.putExtra("fragment", Const.FRAGMENT_CODE_CACHE_BY_ARTIST);
						intent.putExtra("artist", artist.artistName);
						startActivity(intent);
							}
				}
			});
			
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view,
						int i, long l) {
					// Returning true consumes the long press, so no ordinary click follows it.
					return true;
				}
			});
			
			refreshAudios();
			 ((CachedMusicFragment) getParentFragment()).mPullToRefreshAttacher.addRefreshableView(
				        listView, (CachedMusicFragment) getParentFragment());

			return v;
		}
		
		/**
		 * Reads all cached tracks through AudioFragment.readAudios and passes them to
		 * VkMusicMainPagerFragment.extractArtists. The adapter is built on the worker thread and
		 * attached on the main thread through the Handler.
		 */
		public void refreshAudios() {
			try{
			 Handler h  = new Handler() {
				    public void handleMessage(Message msg) {
				    	listView.setAdapter(adapter);
						// Shows the empty-list note when no artists were extracted.
						noteText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);

				    }
			};
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
					ArrayList<Audio> audios = AudioFragment.readAudios(getActivity());

					ArrayList<Artist> artists = VkMusicMainPagerFragment.extractArtists(audios);
					adapter = new VkArtistsAdapter(getActivity(), artists); 
					 h.sendEmptyMessage(0);
					} catch (Exception ex) {}
				}
			});
			t.start();
		} catch (Exception ex) {}
		}

	   }      
}
