/*
 * Shows an explore-music screen: a five-page ViewPager of child fragments under a tab strip, plus
 * an action-bar list spinner that switches the host activity to other music screens. The outer
 * fragment takes the pull-to-refresh attacher from its host activity and shares it with the child
 * pages, which register their views against it. A pull on any registered view calls the outer
 * refresh(), which forwards to the page currently shown. The two artist pages cache their lists in
 * static Account fields and fetch them with a LastfmApi task only when the cache is empty. The
 * genres page builds a fixed list locally, and readArtists/readAlbums load saved rows from
 * per-user SQLite tables.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.LastfmApi.Artist;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Api;
import com.perm.kate.api.Genre;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Acts as the refresh listener for every view the child pages register with
 * mPullToRefreshAttacher.
 */
public class ExploreMusicFragment extends Fragment implements
		PullToRefreshAttacher.OnRefreshListener {

	Context context;
	PagerAdapter pagerAdapter;
	Animation fadeout, fadein;
	public Api api;
	PagerSlidingTabStrip tabs;
	ViewPager pager;
	/**
	 * Lets the navigation callback skip the first selection event, which is raised while the
	 * spinner is being set up.
	 */
	boolean initializing = true;

	/**
	 * This is the PullToRefreshAttacher which will be passed around to fragments
	 * on different tabs during onCreateView
	 */
	PullToRefreshAttacher mPullToRefreshAttacher;
	/**
	 * References to the live child pages. onCreateView fills them from the adapter list, and
	 * PagerAdapter.instantiateItem replaces them with the instances the FragmentManager actually
	 * attaches; refresh() reads them.
	 */
	PopularTracksFragment popularTracksFragment;
	RecommendedTracksFragment recommendedTracksFragment;
	TopArtistsFragment topArtistsFragment;
	HypedArtistsFragment hypedArtistsFragment;
	GenresFragment genresFragment;

	/**
	 * Runs for a pull on any view added through addRefreshableView with this fragment as listener,
	 * whichever page owns that view.
	 */
	@Override
	public void onRefreshStarted(final View view) {
		refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// Both layouts must contain vkGroupsViewPager and vkGroupsTabStrip, because pager and tabs
		// are used below without null checks.
		final View v = inflater.inflate(Lounge.mAllowLStyle ? R.layout.groups_fragment_material
				: R.layout.vk_groups_fragment, null);
		context = getActivity();

		pager = (ViewPager) v.findViewById(R.id.vkGroupsViewPager);
		tabs = (PagerSlidingTabStrip) v.findViewById(R.id.vkGroupsTabStrip);

		if (Lounge.mAllowLStyle) {

			// Stays 0 if the theme does not resolve actionBarSize, which makes the side margins
			// below 0 as well.
			int actionBarHeight = 0;
			TypedValue tv = new TypedValue();
			if (getActivity().getTheme().resolveAttribute(
					android.R.attr.actionBarSize, tv, true)) {
				actionBarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data, getResources().getDisplayMetrics());
			}

			View topBar = v.findViewById(R.id.top_bar);
			// FloatingActivity hosts get the plain tab-strip style instead of the accent top bar
			// and card margins.
			boolean invalid = (getActivity() instanceof FloatingActivity);
			if (topBar != null
					&& !invalid) {
				topBar.setBackgroundColor(Lounge.mTheme.mAccentColor);
				helper.setTabStripTransparentStyle(tabs, getActivity());

				RelativeLayout contentView = (RelativeLayout) v
						.findViewById(R.id.content_layout);

				if (contentView != null) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					// Side margin is the resource multiplier times the action bar height; for
					// example, a multiplier of 2 with a 56 px bar gives 112 px on each side.
					int margs = getResources().getInteger(
							R.integer.side_card_padding_multiplier)
							* actionBarHeight;
					params.setMargins(margs, 0, margs, 0);
					contentView.setLayoutParams(params);

					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
						contentView
								.setBackgroundResource(R.drawable.content_background_material_shadow);
					}
				}
			} else {
				helper.setTabStripStyle(tabs, context, false);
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

		// The adapter and its fragment list are built once per fragment object and reused when the
		// view is recreated.
		if (pagerAdapter == null) {

			List<Fragment> fragments = new Vector<Fragment>();

			// The order of these adds fixes the tab positions 0 to 4, which the casts below, the
			// switch in refresh() and getPageTitle all depend on.
			fragments.add(Fragment.instantiate(getActivity(),
					RecommendedTracksFragment.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(),
					TopArtistsFragment.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(),
					PopularTracksFragment.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(),
					HypedArtistsFragment.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(),
					GenresFragment.class.getName()));

			pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments);
		}
		pager.setAdapter(pagerAdapter);
		// A limit of 5 exceeds the four offscreen pages there can be, so every page view and its
		// refresh registration stays alive.
		pager.setOffscreenPageLimit(5);

		// getItem returns list entries, which instantiateItem may already have replaced with
		// restored instances.
		recommendedTracksFragment = (RecommendedTracksFragment) pagerAdapter
				.getItem(0);
		genresFragment = (GenresFragment) pagerAdapter
				.getItem(4);
		topArtistsFragment = (TopArtistsFragment) pagerAdapter
				.getItem(1);
		popularTracksFragment = (PopularTracksFragment) pagerAdapter
				.getItem(2);
		hypedArtistsFragment = (HypedArtistsFragment) pagerAdapter
				.getItem(3);

		// The host must be one of these three activity types, or mPullToRefreshAttacher is still
		// null when setEnabled is called below.
		Activity parentActivity = getActivity();
		if (parentActivity instanceof MainActivity) {
			mPullToRefreshAttacher = ((MainActivity) getActivity())
					.getPullToRefreshAttacher();
		} else if (parentActivity instanceof MainFragmentActivity) {
			mPullToRefreshAttacher = ((MainFragmentActivity) getActivity())
					.getPullToRefreshAttacher();
		} else if (parentActivity instanceof FloatingActivity) {
			mPullToRefreshAttacher = ((FloatingActivity) getActivity())
					.getPullToRefreshAttacher();
		}

		mPullToRefreshAttacher.setEnabled(true);

		ActionBar bar = getActivity().getActionBar();

		// Reset before the navigation callbacks are installed, so the callback raised by the
		// initial selection is swallowed again after each view recreation.
		initializing = true;

		bar.setDisplayShowTitleEnabled(false);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		String[] btns = getActivity().getResources().getStringArray(
				R.array.music_navigation);

		ActionBarSpinnerAdapter mSpinnerAdapter = new ActionBarSpinnerAdapter(
				getActivity(), btns, getActivity().getResources().getString(
						R.string.music));
		ActionBar.OnNavigationListener mOnNavigationListener = new ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int position, long itemId) {

				// The first callback comes from setting the initial selection
				if (initializing) {
					initializing = false;
				} else {
					Bundle bundlee = new Bundle();
					int fcode = 0;
					// Spinner positions map to fragment codes, and position 2 is this screen. A
					// position outside 0 to 3 leaves fcode at 0.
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
					// The two host types are given different bundle keys: "fragmentCode" for
					// MainActivity, and "fragment" plus "user_id" for MainFragmentActivity. Any
					// other host ignores the selection.
					if (parentActivity instanceof MainActivity) {
						bundlee.putInt("fragmentCode", fcode);
						((MainActivity) getActivity()).changeMainFragment(
								bundlee, false);

					} else if (parentActivity instanceof MainFragmentActivity) {
						bundlee.putInt("fragment", fcode);
						bundlee.putLong("user_id", Account.user_id);
						((MainFragmentActivity) getActivity())
								.setFragment(bundlee);
					}
				}

				return true;
			}
		};
		getActivity().getActionBar().setListNavigationCallbacks(mSpinnerAdapter,
				mOnNavigationListener);
		// Marks this screen's entry as selected; the callback this raises is the one the
		// initializing flag skips.
		bar.setSelectedNavigationItem(2);

		// The saved tab is restored before the strip binds to the pager, so strip and pager start
		// on the same page.
		pager.setCurrentItem(Account.mCurrentExploreTab);
		tabs.setViewPager(pager);
		// Only page selection does work here: it saves the index that the next onCreateView
		// restores.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				Account.mCurrentExploreTab = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		return v;
	}

	/**
	 * Puts txt on the system clipboard as a plain-text clip labelled "Copied Text". This
	 * ClipboardManager needs API 11.
	 */
	@TargetApi(11)
	void copyText(String txt) {

		ClipboardManager clipboard = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Copied Text", txt);
		clipboard.setPrimaryClip(clip);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reached only because onCreateView calls setHasOptionsMenu(true).
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.music_main_fragment, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Dispatches on the visible page index. The genres page at index 4 has no refresh and falls to
	 * default. The null checks cover pages not yet created.
	 */
	public void refresh() {

		switch (pager.getCurrentItem()) {
        case 0:
            if (recommendedTracksFragment != null)
                recommendedTracksFragment.refresh();
            break;
        case 1:
            if (topArtistsFragment != null)
                topArtistsFragment.refresh();
            break;
        case 2:
            if (popularTracksFragment != null)
                popularTracksFragment.refresh();
            break;
        case 3:
            if (hypedArtistsFragment != null)
                hypedArtistsFragment.refresh();
            break;
        default:
            break;
        }
	}

	/**
	 * Database and table share the name "artists" plus the user id; for example, user 42 gives
	 * "artists42". cr(db) runs on the open database before the full-table query, and the single
	 * image column fills both image sizes.
	 */
	public ArrayList<Artist> readArtists() {

		ArrayList<Artist> artists = new ArrayList<>();

		String nam = "artists" + String.valueOf(Account.user_id);

		ImportantArtistsDBHelper dbHelper = new ImportantArtistsDBHelper(
				context, nam);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		dbHelper.cr(db);

		Cursor c = db.query(nam, null, null, null, null, null, null);

		// moveToFirst is false for an empty table, so the loop is skipped and an empty list is
		// returned.
		if (c.moveToFirst()) {

			// Indexes are looked up once for all rows. A row whose read throws is left out by the
			// empty catch, and the loop goes on.
			int mbid = c.getColumnIndex("mbid");
			int name = c.getColumnIndex("name");
			int image = c.getColumnIndex("image");

			do {
				try {
					Artist artist = new Artist();
					artist.mbid = c.getString(mbid);
					artist.name = c.getString(name);
					artist.image_extralarge = c.getString(image);
					artist.image_large = c.getString(image);
					artists.add(artist);
				} catch (Exception e) {

				}

			} while (c.moveToNext());
		}
		// The cursor and helper are closed only after all rows have been copied into Artist
		// objects.
		c.close();

		dbHelper.close();

		return artists;

	}

	/**
	 * Same flow as readArtists on the "albums" plus user id table. The artist column becomes an
	 * Artist holding only a name.
	 */
	public ArrayList<Album> readAlbums() {

		ArrayList<Album> albums = new ArrayList<>();

		String nam = "albums" + String.valueOf(Account.user_id);

		ImportantAlbumsDBHelper dbHelper = new ImportantAlbumsDBHelper(context,
				nam);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		dbHelper.cr(db);

		Cursor c = db.query(nam, null, null, null, null, null, null);

		if (c.moveToFirst()) {

			int mbid = c.getColumnIndex("mbid");
			int name = c.getColumnIndex("name");
			int image = c.getColumnIndex("image");
			int art = c.getColumnIndex("artist");

			do {
				try {
					Album album = new Album();
					Artist artist = new Artist();
					album.mbid = c.getString(mbid);
					album.name = c.getString(name);
					album.image_extralarge = c.getString(image);
					album.image_large = c.getString(image);
					artist.name = c.getString(art);
					album.artist = artist;
					albums.add(album);
				} catch (Exception e) {

				}

			} while (c.moveToNext());
		}
		c.close();

		dbHelper.close();

		return albums;

	}

	/**
	 * Undoes the action-bar changes from onCreateView: the title is shown again and list
	 * navigation is turned off.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		ActionBar bar = getActivity().getActionBar();
		bar.setDisplayShowTitleEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

	}

	/**
	 * api stays null when there is no access token. The explore code is recorded in
	 * Account.mCurrentAudiosMode.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().invalidateOptionsMenu();

		if (Account.access_token != null) {
			api = new Api(Account.access_token, Const.API_ID);
		}

		Account.mCurrentAudiosMode = Const.FRAGMENT_CODE_EXPLORE_MUSIC;
		getArguments();
	}

	/**
	 * A grid of top artists backed by the static Account.topArtists, which acts as a cache shared
	 * across instances and view recreations.
	 */
	public static class TopArtistsFragment extends Fragment {

		GridView gridView;
		SimilarArtistsAdapter adapter;

		public static TopArtistsFragment newInstance(Bundle args) {
			TopArtistsFragment fragment = new TopArtistsFragment();
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.grid_view_page, null);

			gridView = (GridView) v.findViewById(R.id.lvContacts);

			if (Lounge.mAllowLStyle) {
				gridView.setBackgroundColor(Color.WHITE);
				gridView.setNumColumns(getActivity().getResources().getInteger(
						R.integer.groups_col_num_material));
			}

			// A non-empty cache is wrapped once and reused. An empty cache starts a fetch, and the
			// grid has no adapter until the task finishes.
			if (Account.topArtists.size() > 0) {
				if (adapter == null) {
					adapter = new SimilarArtistsAdapter(getActivity(),
							Account.topArtists);
				}
			} else {
				refresh();
			}

			if (adapter != null) {
				gridView.setAdapter(adapter);
			}

			gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
					.getInstance(), true, true));

			// A tap opens MainFragmentActivity with the artist-info code and the artist name. The
			// grid is then registered with the parent's attacher, which requires the parent to be
			// an ExploreMusicFragment with its attacher already set.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					if (adapter != null) {
						Artist art = adapter.getItem(position);
						Intent intent;
						intent = new Intent(getActivity(),
								MainFragmentActivity.class);

						intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
						intent.putExtra("name", art.name);

						getActivity().startActivity(intent);

					}
				}
			});

			((ExploreMusicFragment) getParentFragment()).mPullToRefreshAttacher
					.addRefreshableView(
							gridView,
							(ExploreMusicFragment) getParentFragment());

			return v;
		}

		/**
		 * onPreExecute builds the client and shows the refresh indicator on the UI thread. The
		 * fetch runs off it, and onPostExecute swaps in a new adapter only on success but ends the
		 * indicator either way.
		 */
		class GetTop
				extends
					AsyncTask<Object, Void, Void> {

			com.quavoto.inhaler.LastfmApi.Api api;
			boolean success = true;
			int type;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				api = new com.quavoto.inhaler.LastfmApi.Api(
						Const.LASTFM_API_KEY, TopArtistsFragment.this
						.getActivity(), null);

				((ExploreMusicFragment) getParentFragment()).mPullToRefreshAttacher
						.setRefreshing(true);

			}

			@Override
			protected Void doInBackground(Object... params) {

				try {
					// The shared static list is replaced from the background thread. On failure
					// the old list is kept, and success=false skips the adapter swap.
					Account.topArtists = api.getTopArtists();
				} catch (Exception e) {
					success = false;
					helper.WriteError("Can't get audios. " + e.getMessage());
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// Any exception while updating views or the parent is logged rather than thrown.
				try {
					if (success) {
						adapter = new SimilarArtistsAdapter(getActivity(),
								Account.topArtists);

						((ExploreMusicFragment) getParentFragment()).mPullToRefreshAttacher
								.setRefreshComplete();

						gridView.setAdapter(adapter);
					}

					((ExploreMusicFragment) getParentFragment()).mPullToRefreshAttacher
							.setRefreshComplete();

				} catch (Exception e) {
					helper.WriteError("Can't set audios. " + e.getMessage());
				}
			}

		}

		/**
		 * Each call starts a new task on the thread-pool executor rather than the default serial
		 * one.
		 */
		public void refresh() {

			new GetTop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					null);
		}

	}

	/**
	 * Same structure and flow as TopArtistsFragment, but backed by Account.hypedArtists and
	 * getHypedArtists.
	 */
	public static class HypedArtistsFragment extends Fragment {

		GridView gridView;
		SimilarArtistsAdapter adapter;

		public static TopArtistsFragment newInstance(Bundle args) {
			TopArtistsFragment fragment = new TopArtistsFragment();
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.grid_view_page, null);

			gridView = (GridView) v.findViewById(R.id.lvContacts);

			if (Lounge.mAllowLStyle) {
				gridView.setBackgroundColor(Color.WHITE);
				gridView.setNumColumns(getActivity().getResources().getInteger(
						R.integer.groups_col_num_material));
			}

			if (Account.hypedArtists.size() > 0) {
				if (adapter == null) {
					adapter = new SimilarArtistsAdapter(getActivity(),
							Account.hypedArtists);

				}
			} else {
				refresh();
			}

			if (adapter != null) {
				gridView.setAdapter(adapter);
			}

			gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
					.getInstance(), true, true));

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					if (adapter != null) {
						Artist art = adapter.getItem(position);
						Intent intent;
						intent = new Intent(getActivity(),
								MainFragmentActivity.class);

						intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
						intent.putExtra("name", art.name);

						getActivity().startActivity(intent);

					}
				}
			});

			((ExploreMusicFragment) getParentFragment()).mPullToRefreshAttacher
					.addRefreshableView(
							gridView,
							(ExploreMusicFragment) getParentFragment());

			return v;
		}

		/**
		 * Same flow as TopArtistsFragment.GetTop, except that it writes Account.hypedArtists.
		 */
		class GetTop
				extends
					AsyncTask<Object, Void, Void> {

			com.quavoto.inhaler.LastfmApi.Api api;
			boolean success = true;
			int type;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				api = new com.quavoto.inhaler.LastfmApi.Api(
						Const.LASTFM_API_KEY, HypedArtistsFragment.this
								.getActivity(), null);

				((ExploreMusicFragment) getParentFragment()).mPullToRefreshAttacher
						.setRefreshing(true);

			}

			@Override
			protected Void doInBackground(Object... params) {

				try {
					Account.hypedArtists = api.getHypedArtists();
				} catch (Exception e) {
					success = false;
					helper.WriteError("Can't get audios. " + e.getMessage());
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				try {
					if (success) {
						adapter = new SimilarArtistsAdapter(getActivity(),
								Account.hypedArtists);

						((ExploreMusicFragment) getParentFragment()).mPullToRefreshAttacher
								.setRefreshComplete();

						gridView.setAdapter(adapter);
					}

					((ExploreMusicFragment) getParentFragment()).mPullToRefreshAttacher
							.setRefreshComplete();

				} catch (Exception e) {
					helper.WriteError("Can't set audios. " + e.getMessage());
				}
			}

		}

		public void refresh() {

			new GetTop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					null);
		}

	}

	/**
	 * Lists a fixed set of genres and opens a popular-by-genre screen on tap. It registers no
	 * refreshable view, and the parent's refresh() has no case for it.
	 */
	public static class GenresFragment extends Fragment {

		ListView listView;
		VkGenresAdapter adapter;

		public static GenresFragment newInstance(Bundle args) {
			GenresFragment fragment = new GenresFragment();
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.vk_friends_page, null);

			listView = (ListView) v.findViewById(R.id.lvContacts);

			if (adapter != null) {
				listView.setAdapter(adapter);
			} else {
				// Genre ids 1..22, id 20 is skipped
				ArrayList<Genre> genres = new ArrayList<Genre>();
				// Gives 21 entries. Positions 0 to 18 hold ids 1 to 19, and later positions hold
				// position+2; for example, position 19 holds id 21.
				for (int i = 1; i <= 22; i++) {
					if (i != 20) {
						Genre g = new Genre();
						g.genreId = i;
						genres.add(g);
					}
				}

				adapter = new VkGenresAdapter(getActivity(), genres);

				listView.setAdapter(adapter);
			}

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
										int position, long id) {
					if (adapter != null) {
						Genre g = adapter.getItem(position);
						Intent intent;
						// Phones open MainFragmentActivity and tablets open FloatingActivity; both
						// get the genre id, "new" set to true and a title from
						// helper.getGenreName.
						if (!helper.isTablet(getActivity())) {
							intent = new Intent(getActivity(),
									MainFragmentActivity.class);
						} else {
							intent = new Intent(getActivity(),
									FloatingActivity.class);
						}

						intent.putExtra("fragment", Const.FRAGMENT_CODE_POPULAR_BY_GENRE);
						intent.putExtra("new", true);
						intent.putExtra("genre", g.genreId);
						intent.putExtra("title", helper.getGenreName(getActivity(), g.genreId));

						getActivity().startActivity(intent);

					}
				}
			});

			return v;
		}
	}

	/**
	 * A non-static inner class, so instantiateItem can update the outer fragment's page
	 * references.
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

		/**
		 * FragmentPagerAdapter may return a fragment the manager already holds instead of calling
		 * getItem. Storing it keeps the list and the outer references pointing at the attached
		 * instance.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment f = (Fragment) super.instantiateItem(container, position);
			fragments.set(position, f);
			if (f instanceof RecommendedTracksFragment)
				recommendedTracksFragment = (RecommendedTracksFragment) f;
			else if (f instanceof TopArtistsFragment)
				topArtistsFragment = (TopArtistsFragment) f;
			else if (f instanceof PopularTracksFragment)
				popularTracksFragment = (PopularTracksFragment) f;
			else if (f instanceof HypedArtistsFragment)
				hypedArtistsFragment = (HypedArtistsFragment) f;
			else if (f instanceof GenresFragment)
				genresFragment = (GenresFragment) f;
			return f;
		}

		/**
		 * Returns the upper-cased resource string for positions 0 to 4, or null for any other
		 * position.
		 */
		@Override
		public String getPageTitle(int position) {
			String s = null;
			switch (position) {
			case 0:
				s = getActivity().getResources().getString(R.string.recommended)
						.toUpperCase();
				break;
			case 1:
				s = getActivity().getResources().getString(R.string.top_artists)
						.toUpperCase();
				break;
			case 2:
				s = getActivity().getResources().getString(R.string.top_tracks)
						.toUpperCase();
				break;
			case 3:
				s = getActivity().getResources().getString(R.string.hyped)
						.toUpperCase();
				break;
			case 4:
				s = getActivity().getResources().getString(R.string.genres)
						.toUpperCase();
				break;
			}
			return s;
		}

	}

}
