/*
 * Shows two pages for one genre, popular tracks and top artists, in a ViewPager with a tab strip.
 * onCreate reads the genre id and title from the arguments. onCreateView builds the pager adapter
 * once, styles the tabs and takes the pull-to-refresh attacher from the host activity. The nested
 * TopArtistsFragment turns the genre into a tag with getTagByGenre, fetches top artists in an
 * AsyncTask into Account.topArtists and shows them in a grid. That grid registers with the
 * attacher, so a pull reaches onRefreshStarted, and refresh forwards to whichever page is showing.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.quavoto.inhaler.LastfmApi.Artist;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Api;

import java.util.List;
import java.util.Vector;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class TopByGenreFragment extends Fragment implements
		PullToRefreshAttacher.OnRefreshListener {

	Context context;
	public Api api;
	ViewPager pager;
	PagerSlidingTabStrip tabs;
	PagerAdapter pagerAdapter;
	Animation fadeout;
	Animation fadein;
	Bundle args;
	
	PullToRefreshAttacher mPullToRefreshAttacher;
	
	String title;
	
	TopArtistsFragment topArtistsFragment;
	PopularTracksFragment popularTracksFragment;
	
	int genre_id;

	/**
	 * Serves a fixed fragment list, and getItem returns the stored instance rather than creating
	 * one. Page titles exist for positions 0 and 1 only; any other position gives null.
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
			return this.fragments.get(position);
		}

		@Override
		public String getPageTitle(int position) {
			String caption = null;
			switch (position) {
			case 0:
				caption = getActivity().getResources().getString(
						R.string.top_tracks).toUpperCase();
				break;
			case 1:
				caption = getActivity().getResources().getString(
						R.string.top_artists).toUpperCase();
				break;
			}
			return caption;
		}
	}


	@Override
	public void onRefreshStarted(View view) {
		refresh();
	}
	
	/**
	 * Maps genre_id to a search tag; for example, 3 gives "hip hop". Ids with no case, and 18,
	 * give an empty string.
	 */
	public String getTagByGenre()
	{
		String tag = "";
		switch (genre_id)
		{
		case 1:
			tag = "rock";
			break;
		case 2:
			tag = "pop";
			break;
		case 3:
			tag = "hip hop";
			break;
		case 4:
			tag = "easy listening";
			break;
		case 5:
			tag = "dance house";
			break;
		case 6:
			tag = "instrumental";
			break;
		case 7:
			tag = "metal";
			break;
		case 8:
			tag = "dubstep";
			break;
		case 9:
			tag = "jazz blues";
			break;
		case 10:
			tag = "drum n bass";
			break;
		case 11:
			tag = "trance";
			break;
		case 12:
			tag = "chanson";
			break;
		case 13:
			tag = "ethnic";
			break;
		case 14:
			tag = "acoustic";
			break;
		case 15:
			tag = "reggae";
			break;
		case 16:
			tag = "classical";
			break;
		case 17:
			tag = "indie";
			break;
		case 18:
			tag = "";
			break;
		case 19:
			tag = "speech";
			break;
		case 21:
			tag = "alternative";
			break;
		case 22:
			tag = "disco";
			break;
		}
		
		return tag;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.vk_groups_fragment, null);
		context = getActivity();
		pager = (ViewPager) v.findViewById(R.id.vkGroupsViewPager);
		tabs = (PagerSlidingTabStrip) v.findViewById(R.id.vkGroupsTabStrip);
		setHasOptionsMenu(true);

		fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

		// Creating The Pager Adapter List
		if (pagerAdapter == null) {
			// Requires fragment arguments, because args comes from getArguments in onCreate and is
			// written to here.
			List<Fragment> fragments = new Vector<Fragment>();

			args.putBoolean("new_pager", true);
			popularTracksFragment = PopularTracksFragment.newInstance(args);
			// Page order matters: tracks at 0 and artists at 1, matching getPageTitle, refresh and
			// the getItem(1) cast below.
			fragments.add(popularTracksFragment);
			fragments.add(Fragment.instantiate(getActivity(),
					TopArtistsFragment.class.getName()));

			pagerAdapter = new PagerAdapter(
					getChildFragmentManager(), fragments);
		}

		// Setting The Pager Adapter to view pager
		pager.setAdapter(pagerAdapter);
		// With only two pages, a limit of 5 keeps both child fragments and their views alive while
		// switching tabs.
		pager.setOffscreenPageLimit(5);

		// Material style delegates to helper.setTabStripStyle and may show a shadow view.
		// Otherwise the tabs use Theme's mLightenColor for the indicator and its alpha-100
		// mTransparentColor as background.
		if (Lounge.mAllowLStyle) {
			helper.setTabStripStyle(tabs, getActivity(), true);
			View shadow = v.findViewById(R.id.shadow);
			if  (Lounge.mShowShadows && shadow != null)
				shadow.setVisibility(View.VISIBLE);
		} else {
			// set tabStrip color
			tabs.setIndicatorColor(Lounge.mTheme.mLightenColor);
			// set tabsStrip background color
			tabs.setTabBackgroundColor(Lounge.mTheme.mTransparentColor);
		}
		
		topArtistsFragment = (TopArtistsFragment) pagerAdapter.getItem(1);
		
        // Set up Pull-To-Refresh
		Activity parentActivity = getActivity();
        // The attacher belongs to the host, which must be one of these three activities, since the
        // attacher is used unconditionally just after.
        if(parentActivity instanceof MainActivity){
            mPullToRefreshAttacher = ((MainActivity) getActivity()).getPullToRefreshAttacher();
		} else if (parentActivity instanceof MainFragmentActivity) {
            mPullToRefreshAttacher = ((MainFragmentActivity) getActivity()).getPullToRefreshAttacher();
		} else if (parentActivity instanceof FloatingActivity) {
            mPullToRefreshAttacher = ((FloatingActivity) getActivity()).getPullToRefreshAttacher();
		}
        
        mPullToRefreshAttacher.setEnabled(true);

        
		// The title comes from the arguments read in onCreate.
		getActivity().getActionBar().setTitle(title);
		tabs.setViewPager(pager);

		return v;
	}

	/**
	 * Puts txt on the system clipboard as plain text under the label "Copied Text"; this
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
	 * Refreshes only the page currently shown; a child not yet created is skipped.
	 */
	public void refresh() {
		switch (pager.getCurrentItem()) {
		case 0:
			if (popularTracksFragment != null)
				popularTracksFragment.refresh();
			break;
		case 1:
			if (topArtistsFragment != null)
				topArtistsFragment.refresh();
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// On teardown the action bar goes back to showing its title and to standard navigation
		// mode.
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps pagerAdapter and the child fragments when the activity is
		// recreated, which the null check in onCreateView relies on.
		setRetainInstance(true);

		if (Account.access_token != null)
			api = new Api(Account.access_token, Const.API_ID);

		args = getArguments();
		if (args != null)
		{
			// genre feeds getTagByGenre, and title is shown in the action bar.
			genre_id = args.getInt("genre");
			title = args.getString("title");
		}
	}
	
	/**
	 * Grid of top artists for the parent's genre. It must be a child of TopByGenreFragment, whose
	 * attacher and tag it reads through getParentFragment.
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
			if (Lounge.mAllowLStyle)
			{
				gridView.setBackgroundColor(Color.WHITE);
				gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.groups_col_num_material));
			}

			// The first view creation starts a fetch; later ones reuse the adapter kept from the
			// earlier load.
			if (adapter == null)
				refresh();
			else
				gridView.setAdapter(adapter);

			// Image loading pauses while the grid scrolls and while it flings.
			gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View v,
						int position, long id) {
					if (adapter != null) {
						// A tap opens MainFragmentActivity on the artist-info screen, with the
						// artist's name as an extra.
						Artist art = adapter.getItem(position);

						Intent intent = new Intent(getActivity(),
								MainFragmentActivity.class);
						intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
						intent.putExtra("name", art.name);
						getActivity().startActivity(intent);
					}
				}
			});
			
			// Set up Pull-To-Refresh
			((TopByGenreFragment) getParentFragment()).mPullToRefreshAttacher.addRefreshableView(gridView,
					(TopByGenreFragment) getParentFragment());

			// The grid is now registered with the parent's attacher, so a pull on it reaches the
			// parent's onRefreshStarted and from there the refresh of the shown page.
			return v;
		}

		public void refresh() {
			// THREAD_POOL_EXECUTOR lets this fetch run alongside other AsyncTasks instead of
			// waiting in the default serial queue.
			new GetTop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		}

		class GetTop extends AsyncTask<Object, Void, Void> {
			com.quavoto.inhaler.LastfmApi.Api api;
			boolean success = true;
			int type;

			@Override
			protected void onPreExecute() {

				super.onPreExecute();

				// The client is built on the UI thread, and the shared pull-to-refresh indicator
				// is switched on before the request starts.
				api = new com.quavoto.inhaler.LastfmApi.Api(Const.LASTFM_API_KEY,
						getActivity(), null);
				((TopByGenreFragment) getParentFragment()).mPullToRefreshAttacher.setRefreshing(true);
			}

			@Override
			protected Void doInBackground(Object... params) {

				try {
					// The result goes into the shared static Account.topArtists; any exception
					// clears success and is logged.
					Account.topArtists = api
							.getTopArtistsByTag(((TopByGenreFragment)getParentFragment()).getTagByGenre());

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
					// Only a successful fetch replaces the adapter. The refresh indicator is
					// completed either way, so a failed load still stops it.
					if (success)
					{
						adapter = new SimilarArtistsAdapter(getActivity(), Account.topArtists);
						((TopByGenreFragment) getParentFragment()).mPullToRefreshAttacher.setRefreshComplete();
						gridView.setAdapter(adapter);
					}
					((TopByGenreFragment) getParentFragment()).mPullToRefreshAttacher.setRefreshComplete();
				} catch (Exception ex) {
					// Any exception while updating the view is logged, not thrown.
					helper.WriteError("Can't set audios. " + ex.getMessage());
				}
			}
		}
	}
}
