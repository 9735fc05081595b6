/*
 * Hosts the friends screen: a view pager with pages for all friends, online friends and a third
 * page, plus a tab strip with counted titles and a collapsing header. The third page shows mutual
 * friends for another user's profile or pending requests for one's own. Comparing uid with the
 * logged-in account decides which pages and menu items appear. Reloads run as FriendsLoadTask and
 * next pages as LoadFriendsTask, which shares isLoading, loadedCount and the api client with this
 * fragment. For one's own profile, a broadcast receiver refreshes the pages on sync, and search
 * text filters the first two pages.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FriendsTabsFragment extends Fragment {
	public static final String TAG = FriendsTabsFragment.class.getSimpleName();
	android.support.v4.view.ViewPager viewPager;
	FriendsPagerAdapter pagerAdapter;
	/**
	 * An AsyncTask runs only once, so LoadFriendsTask replaces this with a fresh instance after
	 * each run, and loadNextPage starts it only while it is PENDING.
	 */
	LoadFriendsTask loadTask;
	boolean autoLoad = true;
	FriendsLoadTask refreshTask;
	int pendingPage = -1;
	public boolean showMutual = false;
	public long uid;
	boolean searchOpen = false;
	boolean isMyProfile = true;
	Integer loadDelay = 2000;
	/**
	 * Counts shown in tab titles for another user's profile; they survive recreation through
	 * onSaveInstanceState.
	 */
	int allFriendsCount = 0;
	int onlineFriendsCount = 0;
	int mutualFriendsCount = 0;
	protected PagerSlidingTabStrip tabStrip;
	boolean notMyFriendsRefreshed = false;
	boolean requestsTab = false;
	boolean mutual = false;
	protected boolean refreshing = false;
	boolean openSearch = false;
	protected HeaderScrollController scrollHelper;
	ActionBar actionBar;
	/**
	 * Set by LoadFriendsTask while a page request runs, so a second run started meanwhile makes no
	 * request.
	 */
	boolean isLoading = false;
	/**
	 * Friend list of the viewed user when it is not the account's own; it is saved as a parcelable
	 * list, so its items must be Parcelable.
	 */
	ArrayList notFriends;
	Toolbar toolbar;
	FriendsDbHelper dbHelper;
	/**
	 * Offset for the next page request: the grid sets it to the initial list size, and each
	 * successful page adds its own size.
	 */
	int loadedCount = 0;
	FriendsGridFragment friendsFragment;
	OnlineFriendsFragment onlineFriendsFragment;
	FriendsFragment2 requestsFragment;
	SearchResultsFragment mutualFriendsFragment;
	com.perm.kate.api.Api api;
	boolean friendsLoaded;
	Context context;
	View topBar;
	BroadcastReceiver receiver;
	private TextWatcher searchWatcher = new SearchTextWatcher(this);

	/**
	 * Returns a new list holding only users with the online flag set, in their original order; the
	 * input list is not changed, and an empty input gives an empty list.
	 */
	public ArrayList filterMutual(ArrayList friends) {
		ArrayList filtered = new ArrayList();
		for (int i = 0; i < friends.size(); i++) {
			User u = (User) friends.get(i);
			if (u.online) {
				filtered.add(u);
			}
		}
		return filtered;
	}

	public void loadFriends() {
		// executeOnExecutor exists only from Honeycomb on, where plain execute runs tasks one at a
		// time; earlier versions fall back to execute.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			new FriendsLoadTask(this).execute();
		} else {
			executeTask(new FriendsLoadTask(this));
		}
	}

	/**
	 * Starts the stored task only if it has never run; while it runs or after it finishes, calls
	 * do nothing until onPostExecute installs a fresh LoadFriendsTask.
	 */
	public void loadNextPage(int page) {
		if (loadTask.getStatus() == AsyncTask.Status.PENDING)
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				loadTask.execute();
			else
				executeTask(loadTask);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void executeTask(AsyncTask task) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	public void openProfile(Long userId, String firstName, String lastName,
			String photo, Boolean isOnline) {

		helper.launchProfileActivity(Lounge.context, userId.longValue());

	}

	/**
	 * Returns to the first tab and drops the third page; this applies only when a requests page
	 * was created, so index 2 exists.
	 */
	public void resetTabs() {
		if (requestsFragment != null) {
			viewPager.setCurrentItem(0);
			pagerAdapter.fragments.remove(2);
			tabStrip.notifyDataSetChanged();
			pagerAdapter.notifyDataSetChanged();
		}
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().invalidateOptionsMenu();
		// Arguments choose the initial tab (requests and mutual both mean page 2) and whether the
		// search view opens expanded.
		Bundle args = getArguments();
		if (args != null) {
			this.requestsTab = args.getBoolean("requestsTab", false);
			this.mutual = args.getBoolean("mutual", false);
			this.openSearch = args.getBoolean("search", false);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.vkfriends, menu);

		// search
		try {
			SearchManager searchManager = (SearchManager) getActivity()
					.getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) menu.findItem(R.id.search)
					.getActionView();

			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(((AwesomeActivity)getActivity()).getComponentName()));
			
			searchView.setOnQueryTextListener(new SearchQueryListener4(this));
		

			if (openSearch) {
				searchView.setIconified(false);
				menu.findItem(R.id.search).expandActionView();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared so the search opens expanded only the first time the menu is built.
		openSearch = false;
		MenuItem suggestions = menu.findItem(R.id.suggestions);
		MenuItem req = menu.findItem(R.id.out_requests);
		MenuItem follow = menu.findItem(R.id.followers);
		MenuItem ban = menu.findItem(R.id.ban);

		// The four account items are made visible only for one's own profile; for another profile
		// they keep the visibility set in the menu resource.
		if (isMyProfile) {
			suggestions.setVisible(true);
			req.setVisible(true);
			follow.setVisible(true);
			ban.setVisible(true);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		AwesomeActivity activity = (AwesomeActivity) getActivity();
		toolbar = activity.getToolbar();
		activity.setDrawerEnabled(false);
		actionBar = activity.getSupportActionBar();
		actionBar.setTitle(getString(R.string.friends));

		// Restores what onSaveInstanceState wrote; without this, uid would be 0 after recreation
		// and the profile check below would compare against 0.
		if (savedInstanceState != null) {
			this.uid = savedInstanceState.getLong("uid");
			this.notMyFriendsRefreshed = savedInstanceState
					.getBoolean("notMyFriendsRefreshed");
			this.notFriends = savedInstanceState
					.getParcelableArrayList("not_friends");
			this.allFriendsCount = savedInstanceState
					.getInt("allFriendsCount", 0);
			this.onlineFriendsCount = savedInstanceState.getInt(
					"onlineFriendsCount", 0);
			this.mutualFriendsCount = savedInstanceState.getInt(
					"mutualFriendsCount", 0);
		}

		// This decides the layout: one's own profile gets a requests page and the account menu
		// items, and any other uid gets a mutual page.
		isMyProfile = Account.user_id == uid;

		View v = inflater.inflate(
				Lounge.mAllowLStyle ? R.layout.friends_fragment_material
						: R.layout.vkfriendsfrag, null);

		context = getActivity();

		viewPager = ((android.support.v4.view.ViewPager) v
				.findViewById(R.id.vkFriendsViewPager));

		// Without an access token, api stays null; LoadFriendsTask's request then throws, and the
		// task shows the connection toast.
		if (Account.access_token != null)
			api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
		loadTask = new LoadFriendsTask(this);
		setHasOptionsMenu(true);

		tabStrip = ((PagerSlidingTabStrip) v
				.findViewById(R.id.vkFriendsTabStrip));
		tabStrip.setOnPageChangeListener(new TabPageChangeListener2(this));

		if (Lounge.mAllowLStyle) {
			topBar = v.findViewById(R.id.top_bar);
			topBar.setBackgroundColor(Lounge.mTheme.mAccentColor);

			helper.setTabStripStyle(tabStrip, AppState.friendRequestsCount == 0);
		} else {
			tabStrip.setIndicatorColor(Lounge.mTheme.mLightenColor);
			tabStrip.setTabBackgroundColor(Lounge.mTheme.mAccentColor);
		}

		// Pages are created once per fragment instance, and the list order fixes the indexes: 0 is
		// all friends, 1 is online, and 2 is mutual (other profile) or requests (own profile with
		// pending requests).
		if (pagerAdapter == null) {
			List fragments = new Vector();
			fragments.add(Fragment.instantiate(getActivity(),
					FriendsGridFragment.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(),
					OnlineFriendsFragment.class.getName()));
			if (!isMyProfile) {
				fragments.add(Fragment.instantiate(getActivity(),
						SearchResultsFragment.class.getName()));
			}
			if (isMyProfile && AppState.friendRequestsCount > 0)
				fragments.add(Fragment.instantiate(getActivity(),
						FriendsFragment2.class.getName()));
			pagerAdapter = new FriendsPagerAdapter(this,
					getChildFragmentManager(), fragments);
		}

		friendsFragment = (FriendsGridFragment) pagerAdapter.getItem(0);
		onlineFriendsFragment = (OnlineFriendsFragment) pagerAdapter.getItem(1);
		// If the request count became positive after the page list was built, index 2 is missing,
		// and the failed lookup is only logged.
		try {
			if (!isMyProfile)
				mutualFriendsFragment = (SearchResultsFragment) pagerAdapter
						.getItem(2);
			if (isMyProfile && AppState.friendRequestsCount > 0)
				requestsFragment = (FriendsFragment2) pagerAdapter.getItem(2);
		} catch (Exception e) {
			helper.WriteDebug("page not found");
		}
		viewPager.setAdapter(pagerAdapter);
		// A limit of 2 keeps every page within two steps of the current one alive, so all three
		// pages stay created.
		viewPager.setOffscreenPageLimit(2);

		// Both flags select page 2; when it does not exist, ViewPager clamps to the last page.
		if (requestsTab) {
			viewPager.setCurrentItem(2);
		}
		if (mutual) {
			viewPager.setCurrentItem(2);
		}

		tabStrip.setViewPager(viewPager);

		View tabStripShadow = v.findViewById(R.id.tabs_shadow);
		View tabsLayout = v.findViewById(R.id.tabs_layout);
		int actionBarSize = getResources()
				.getDimensionPixelSize(R.dimen.actionbar_size);
		boolean tablet = helper.isTablet(Lounge.context);
		// On phones, Lollipop and later give the tab layout an elevation shadow, while older
		// versions show the separate shadow view.
		if (!tablet) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				tabsLayout.setBackgroundColor(Color.WHITE);
				tabsLayout.setElevation(7);
			} else {
				tabStripShadow.setVisibility(View.VISIBLE);
			}
		}

		// set up header scroll helper
		scrollHelper = new HeaderScrollController(topBar, actionBarSize);
		// setup tab strip here
		scrollHelper.addHeader(tabsLayout, tablet, tabStripShadow);
		// FriendsGridFragment registers its grid with this controller from its own onCreateView.
		scrollHelper.addHeader(
				((AwesomeActivity) getActivity()).getCardsView(),
				false, ((AwesomeActivity) getActivity()).getCardsShadow());

		return v;
	}

	/**
	 * Cancelled tasks get onCancelled instead of onPostExecute, so LoadFriendsTask will not update
	 * the pages after destroy; unregister errors are ignored.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refreshTask != null)
			refreshTask.cancel(true);
		if (loadTask != null)
			loadTask.cancel(true);
		if (receiver != null)
			try {
				getActivity().unregisterReceiver(receiver);
			} catch (Exception ex) {
			}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each account item opens a user list screen, floating on tablets and full-screen on
		// phones, with an extra flag choosing which list to load.
		switch (item.getItemId()) {
		case R.id.ban: {
			Intent intent;
			if (helper.isTablet(Lounge.context)) {
				intent = new Intent(context, FloatingActivity.class);
			} else {
				intent = new Intent(context, MainFragmentActivity.class);
			}
			intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
			intent.putExtra("LOAD_BAN_LIST", true);
			intent.putExtra("uid", Account.user_id);
			startActivity(intent);
			break;
		}
		case R.id.followers: {
			Intent intent;
			if (helper.isTablet(Lounge.context)) {
				intent = new Intent(context, FloatingActivity.class);
			} else {
				intent = new Intent(context, MainFragmentActivity.class);
			}

			intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
			intent.putExtra("LOAD_FOLLOWERS", true);
			intent.putExtra("uid", Account.user_id);
			startActivity(intent);
			break;
		}
		case R.id.out_requests: {
			Intent intent;
			if (helper.isTablet(Lounge.context)) {
				intent = new Intent(context, FloatingActivity.class);
			} else {
				intent = new Intent(context, MainFragmentActivity.class);
			}
			intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
			intent.putExtra("LOAD_OUT_REQUESTS", true);
			startActivity(intent);
			break;
		}
		case R.id.suggestions: {
			Intent intent;
			if (helper.isTablet(Lounge.context)) {
				intent = new Intent(getActivity(), FloatingActivity.class);
			} else {
				intent = new Intent(getActivity(), MainFragmentActivity.class);
			}
			intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
			intent.putExtra("uid", Account.user_id);
			intent.putExtra("LOAD_SUGGESTIONS", true);
			startActivity(intent);
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putLong("uid", uid);
		state.putBoolean("notMyFriendsRefreshed", notMyFriendsRefreshed);
		// The list is written only once loaded, so a restore finds null and onViewCreated loads it
		// again.
		if (notFriends != null)
			state.putParcelableArrayList("not_friends", notFriends);
		state.putInt("allFriendsCount", allFriendsCount);
		state.putInt("onlineFriendsCount", onlineFriendsCount);
		state.putInt("mutualFriendsCount", mutualFriendsCount);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// For another profile the list is loaded once and reused after recreation, where only the
		// tab titles are refreshed; for one's own profile, a reload runs only when friends are not
		// cached and refresh-on-startup is on.
		if (!isMyProfile) {
			if (notFriends == null)
				new FriendsLoadTask(this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, null);
			else
				tabStrip.notifyDataSetChanged();
		} else {
			if (!AppState.friendsCached && Prefs.refreshOnStartup) {
				new FriendsLoadTask(this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, null);
			}
		}
		// Page references are read again here, and the sync receiver is registered at most once
		// per fragment instance; registration errors are ignored.
		if (isMyProfile) {
			friendsFragment = (FriendsGridFragment) pagerAdapter.getItem(0);
			onlineFriendsFragment = (OnlineFriendsFragment) pagerAdapter
					.getItem(1);
			if (receiver == null) {
				receiver = new SyncReceiver(this);
				IntentFilter filter = new IntentFilter(
						"com.quavoto.inhaler.broadcast.ACTION");
				try {
					getActivity().registerReceiver(receiver, filter);
				} catch (Exception e) {
				}
			}
		}
	}

}
