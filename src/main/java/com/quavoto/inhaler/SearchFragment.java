/*
 * Hosts a two-tab pager of people and groups built from api.getBanned, and starts unbanning from
 * the groups tab. onCreate restores the lists, and onCreateView inflates the view, styles the tab
 * strip and creates the Api client. onViewCreated builds the pager, then either starts
 * LoadSearchTask or reattaches adapters that already exist. LoadSearchTask, GroupsPageFragment and
 * UnbanTask all read or write these package-private fields directly.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SearchFragment extends Fragment{
	Context context;
	/**
	 * Null until LoadSearchTask stores a result; once set, onViewCreated reattaches the existing
	 * adapters instead of loading again.
	 */
	com.perm.kate.api.BannArg searchResult;
	ProgressDialog progressDialog;
	Animation fadeIn;
	String query = null;
	public boolean refreshing=false;
	boolean showProgress = false;
	private PagerSlidingTabStrip tabStrip;
    android.support.v4.view.ViewPager viewPager;
	SearchPagerAdapter pagerAdapter;
	ArrayList users = new ArrayList();
	ArrayList groups = new ArrayList();
	FriendsFragment peopleFragment;
	GroupsPageFragment groupsFragment;

	/**
	 * True only while LoadSearchTask runs; GroupsPageFragment checks it when building its view.
	 */
	boolean loading = false;

	com.perm.kate.api.Api api;
	
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.vk_search_fragment, null);
    context = getActivity();
    viewPager = (android.support.v4.view.ViewPager)rootView.findViewById(R.id.vkSearchViewPager);
    tabStrip = (PagerSlidingTabStrip)rootView.findViewById(R.id.vkSearchTabStrip);
    // Rebuilt from Account.access_token on every onCreateView; LoadSearchTask makes its request
    // through it.
    api=new com.perm.kate.api.Api(Account.access_token,Const.API_ID);

    fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

    // With the transparent style, the shadow view is shown only if the layout has one and shadows
    // are turned on; otherwise the tab strip takes the theme colors.
    if (Lounge.mAllowLStyle) {
        helper.setTabStripTransparentStyle(tabStrip, getActivity());
        View shadowView = rootView.findViewById(R.id.shadow);
        if (Lounge.mShowShadows && shadowView != null) {
            shadowView.setVisibility(View.VISIBLE);
        }
    } else {
        tabStrip.setIndicatorColor(Lounge.mTheme.mLightenColor);
        tabStrip.setTabBackgroundColor(Lounge.mTheme.mAccentColor);
    }
    return rootView;
}

public void onDestroy() {
    super.onDestroy();
}

  
public void onSaveInstanceState(Bundle outState) {
	 super.onSaveInstanceState(outState);
     // Saved under "groups" and "users", the keys onCreate reads back.
     outState.putParcelableArrayList("groups", groups);
     outState.putParcelableArrayList("users", users);
	}
public void search(long group_id, int position, boolean refresh) {
    // Starts an UnbanTask with the group id, list position and refresh flag on the thread pool, so
    // it can run alongside other AsyncTasks.
    new UnbanTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, group_id, position, refresh);
}

public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (savedInstanceState != null) {
        groups = savedInstanceState.getParcelableArrayList("groups");
        users = savedInstanceState.getParcelableArrayList("users");
    }
}

@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Built only once and kept when the view is recreated; page 0 is people and page 1 is groups.
    if (pagerAdapter == null) {
        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(Fragment.instantiate(getActivity(),
                FriendsFragment.class.getName()));
        fragments.add(Fragment.instantiate(getActivity(),
                GroupsPageFragment.class.getName()));
        pagerAdapter = new SearchPagerAdapter(this, this.getChildFragmentManager(), fragments);
    }

    this.viewPager.setAdapter(this.pagerAdapter);
    // Keeps both pages alive off screen, so LoadSearchTask can update the page that is not
    // showing.
    viewPager.setOffscreenPageLimit(2);

    tabStrip.setViewPager(viewPager);

    // The casts depend on the page order above, and LoadSearchTask reaches each page through these
    // fields.
    peopleFragment = (FriendsFragment)pagerAdapter.getItem(0);
    groupsFragment = (GroupsPageFragment)pagerAdapter.getItem(1);

    // Loads only when no result exists yet; otherwise it reattaches whichever adapters were
    // already built.
    if (searchResult == null) {
        new LoadSearchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    } else {
        if (peopleFragment.adapter != null) {
            peopleFragment.listView.setAdapter(peopleFragment.adapter);
        }
        if (groupsFragment.adapter != null) {
            groupsFragment.gridView.setAdapter(groupsFragment.adapter);
        }
    }
    // Shows a spinner dialog with the please-wait text when showProgress is set.
    if (showProgress) {
        progressDialog = new ProgressDialog(this.getActivity());
        progressDialog.setMessage(getActivity().getResources().getString(R.string.plasewait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    } 
}



private TextWatcher searchWatcher;


}
