/*
 * Hosts the music screen: a two-tab pager of ArtistsFragment2 and AlbumsFragment2 under a
 * HeaderScrollController, plus a navigation spinner in the activity toolbar. onCreate sets
 * Account.mCurrentAudiosMode to FRAGMENT_CODE_IMPORTANT_AUDIO and saves it, and onCreateView
 * builds the header, pager and spinner. The child pages call back into refreshFragments and
 * headerScroller, page changes go through PagerPageChangeListener, and spinner picks go through
 * NavigationSelectionListener.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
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

import java.util.List;
import java.util.Vector;

public class SettingsFragment extends Fragment {
	Context context;
	Toolbar toolbar;
	android.support.v4.view.ViewPager viewPager;
	PagerSlidingTabStrip tabStrip;
	//Animations
	Animation fadeOutAnimation;
	Animation fadeInAnimation;
	MusicPagerAdapter2 pagerAdapter;
	public com.perm.kate.api.Api vkApi;
	ActionBar actionBar;
	/**
	 * Child pages attach their grids to it in their own onCreateView, so it must exist before they
	 * build their views.
	 */
	protected HeaderScrollController headerScroller;
	AlbumsFragment2 albumsFragment;
	ArtistsFragment2 artistsFragment;
	/**
	 * Starts true so that exactly one spinner selection event, the one from setSelection during
	 * setup, is ignored.
	 */
	boolean skipNextSelection = true;
	
	/**
	 * Both children's views must already exist, since each reload writes to its gridView.
	 */
	public void refreshFragments() {
		artistsFragment.reloadArtists();
		albumsFragment.reloadAlbums();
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().invalidateOptionsMenu();
		// Without an access token vkApi stays null.
		if (Account.access_token != null)
			vkApi = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
		Account.mCurrentAudiosMode = Const.FRAGMENT_CODE_IMPORTANT_AUDIO;
		// commit writes synchronously, so the mode is saved before the view is built.
		PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putInt("audios_mode", Account.mCurrentAudiosMode).commit();
		getArguments();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.music_main_fragment, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layout = R.layout.vk_groups_fragment;
		if (Lounge.mAllowLStyle) 
			layout = R.layout.groups_fragment_material;
		View view = inflater.inflate(layout, null);
		context = getActivity();
		viewPager = (android.support.v4.view.ViewPager) view.findViewById(R.id.vkGroupsViewPager);
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.vkGroupsTabStrip);
		// The host must be an AwesomeActivity, or this cast throws ClassCastException.
		AwesomeActivity activity = (AwesomeActivity) getActivity();
		toolbar = activity.getToolbar();
		activity.setCustomTitleEnabled(false);
		actionBar = activity.getSupportActionBar();
		View topBar = view.findViewById(R.id.top_bar);
		int actionBarSize = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
		View tabsLayout = view.findViewById(R.id.tabs_layout);
		View tabsShadow = view.findViewById(R.id.tabs_shadow);
		// From Lollipop on, the tab row casts its own elevation shadow; older versions show the
		// separate shadow view instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			tabsLayout.setBackgroundColor(0xffffffff);
			tabsLayout.setElevation(7);
		}else
			tabsShadow.setVisibility(View.VISIBLE);
		headerScroller = new HeaderScrollController(topBar, actionBarSize);
		headerScroller.addHeaderWithFlags(tabsLayout, false, tabsShadow, true, true);
		headerScroller.addHeader(((AwesomeActivity)getActivity()).getHeaderView(), false, null);
		helper.setTabStripStyle(tabStrip, true);
		setHasOptionsMenu(true);
		
		//Animation
		fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		// The adapter is kept across view recreation, so the same child fragment instances are
		// reused.
		if (pagerAdapter == null) {
			List fragments = new Vector();
			fragments.add(Fragment.instantiate(getActivity(), ArtistsFragment2.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(), AlbumsFragment2.class.getName()));
			pagerAdapter = new MusicPagerAdapter2(this, getChildFragmentManager(), fragments);
		}
		viewPager.setAdapter(pagerAdapter);
		// With two pages, a limit of 4 keeps both views alive, which refreshFragments needs.
		viewPager.setOffscreenPageLimit(4);
		// These indices match the list order above: 0 is artists, 1 is albums.
		artistsFragment = (ArtistsFragment2) pagerAdapter.getItem(0);
		albumsFragment = (AlbumsFragment2) pagerAdapter.getItem(1);
		Spinner spinner = activity.getNavigationSpinner();
		spinner.setVisibility(View.VISIBLE);
		actionBar.setDisplayShowTitleEnabled(false);
		String[] navigationItems = getActivity().getResources().getStringArray(R.array.music_navigation);
		spinner.setAdapter(new NavigationSpinnerAdapter(getActivity(), navigationItems, getActivity().getResources().getString(R.string.messages)));
		// Position 3 is the entry NavigationSelectionListener maps to
		// FRAGMENT_CODE_IMPORTANT_AUDIO, matching the mode set in onCreate; the listener is
		// attached afterwards and the flag absorbs the resulting callback.
		spinner.setSelection(3);
		spinner.setOnItemSelectedListener(new NavigationSelectionListener(this));
		// Restores the tab last recorded by PagerPageChangeListener.
		int pageIndex = AppState.musicPageIndex;
		viewPager.setCurrentItem(pageIndex);
		tabStrip.setViewPager(viewPager);
		// The tab strip takes over the pager's listener in setViewPager, so page events are
		// registered on the strip, which forwards them.
		tabStrip.setOnPageChangeListener(new PagerPageChangeListener(this));
		return view;
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
			
}
