/*
 * Shows a group's users in swipeable tabs and lets admins manage them. onCreate reads the group
 * settings from the arguments and any saved lists. onViewCreated builds the tabs once and starts
 * loadMembers: its worker thread fills the loaded fields and posts to MembersUpdateHandler, which
 * copies them into the lists the tabs display. The tabs, listeners and tasks in this package reach
 * this fragment through getParentFragment and read its fields directly, so the lists, api and
 * groupId are shared by the UI thread and worker threads. Search runs through SearchQueryListener,
 * MemberSearchTask and SearchResultHandler, which swap the contents of members in place.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.helper;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.AwesomeActivity;
import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Account;
import com.quavoto.inhaler.Utils;
import com.perm.kate.api.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GroupMembersFragment extends Fragment {

    /**
     * These are the lists handed to the tab adapters in MemberListFragment.onCreateView; the
     * handlers and listeners refill these same objects.
     */
    ArrayList members = new ArrayList();
    ArrayList unsure = new ArrayList();
    ArrayList friends = new ArrayList();
    ArrayList requests = new ArrayList();
    ArrayList admins = new ArrayList();
    /**
     * Snapshot of members taken by SearchQueryListener while a search is active; it is empty when
     * none is.
     */
    ArrayList savedMembers = new ArrayList();

    /**
     * Each tab's onCreateView reads this to decide whether to show its own progress bar.
     */
    boolean loading = false;

    public long groupId = 0;
    public boolean closed = false;
    /**
     * Stays true when there are no arguments; otherwise it is true only when the admin argument is
     * set and the admin level is 3.
     */
    public boolean isAdmin = true;
    public int adminLevel = 0;
    public boolean isEvent = false;
    Context context;
    com.perm.kate.api.Api api;
    Animation fadeIn;
    private PagerSlidingTabStrip tabStrip;

    ViewPager pager;
    MembersPagerAdapter adapter;
    ProgressBar progressBar;

    MemberListFragment membersTab;
    MemberListFragment requestsTab;
    MemberListFragment managementTab;
    MemberListFragment unsureTab;
    MemberListFragment friendsTab;

    /**
     * LoadMembersTask writes these on its worker thread, and MembersUpdateHandler copies them into
     * the lists above.
     */
    ArrayList loadedMembers = new ArrayList();
    ArrayList loadedRequests = new ArrayList();
    ArrayList loadedAdmins = new ArrayList();
    ArrayList loadedUnsure = new ArrayList();
    ArrayList loadedFriends = new ArrayList();

    /**
     * Set by MemberSearchTask; null until the first search succeeds.
     */
    ArrayList searchResults;
    /**
     * Parsed by LoadMembersTask from the optional group section and passed to AdminRightsDialog.
     */
    Group group;

    public void loadMembers() {
        progressBar.setVisibility(View.VISIBLE);
        // The Handler is created on the calling thread, so MembersUpdateHandler runs on that
        // thread's looper; when called from onViewCreated, that is the UI thread.
        Handler handler = new Handler(new MembersUpdateHandler(this));
        new Thread(new LoadMembersTask(this, handler)).start();
    }

    public void searchMembers(String query) {
        // Same pattern: results reach SearchResultHandler on the calling thread.
        Handler handler = new Handler(new SearchResultHandler(this));
        new Thread(new MemberSearchTask(this, query, handler)).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments!=null) {
            groupId = arguments.getLong("id");
            closed = arguments.getBoolean("closed", false);
            adminLevel = arguments.getInt("admin_level", 0);
            // Example: admin true with admin_level 2 gives isAdmin false, so neither the requests
            // tab nor the management tab is built.
            isAdmin = arguments.getBoolean("admin", true) && (adminLevel==3);
            isEvent = arguments.getBoolean("is_event", false);
        }

        // A saved state overrides the arguments for the lists and the admin flags; groupId and
        // closed always come from the arguments.
        if (savedInstanceState !=null)
        {
            // lists with 500 or more entries are not saved, so keep the current ones then
            members = savedInstanceState.containsKey("members") ? savedInstanceState.getParcelableArrayList("members") : members;
            unsure = savedInstanceState.containsKey("unsure") ? savedInstanceState.getParcelableArrayList("unsure") : unsure;
            // onSaveInstanceState always writes requests and admins, so they are read without a
            // key check.
            requests = savedInstanceState.getParcelableArrayList("requests");
            friends = savedInstanceState.containsKey("friends") ? savedInstanceState.getParcelableArrayList("friends") : friends;
            admins = savedInstanceState.getParcelableArrayList("admins");
            adminLevel = savedInstanceState.getInt("admin_level", 0);
            isAdmin = savedInstanceState.getBoolean("admin", true) && (adminLevel==3);
            isEvent = savedInstanceState.getBoolean("is_event", false);
        }
        // The api uses the current Account token; LoadMembersTask, MemberSearchTask and the
        // removal tasks all call through it.
        api = new com.perm.kate.api.Api(Account.access_token, com.quavoto.inhaler.Const.API_ID);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {inflater.inflate(R.menu.search, menu);
        super.onCreateOptionsMenu(menu, inflater);
        try {
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView =
                    (SearchView) menu.findItem(R.id.search).getActionView();
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(((AwesomeActivity) getActivity()).getComponentName()));
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
        } catch (Exception ex) {ex.printStackTrace();}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vk_search_fragment, null);
        context = getActivity();
        pager = (ViewPager) v.findViewById(R.id.vkSearchViewPager);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        this.tabStrip = (PagerSlidingTabStrip)v.findViewById(R.id.vkSearchTabStrip);
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);

        ((AwesomeActivity) getActivity()).getActionBarCompat().setTitle(R.string.members);

        api = new com.perm.kate.api.Api(Account.access_token, com.quavoto.inhaler.Const.API_ID);
        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        // The tab strip style depends on the Lounge flags; the shadow view is shown only when it
        // exists and Lounge.mShowShadows is set.
        if (Lounge.mAllowLStyle)
        {
            helper.setTabStripStyle(tabStrip, true);
            View shadow = v.findViewById(R.id.shadow);
            if ((Lounge.mShowShadows) && (shadow!=null))
            {
                shadow.setVisibility(View.VISIBLE);
            }
        } else
        {
            tabStrip.setIndicatorColor(Lounge.mTheme.mLightenColor);
            tabStrip.setTabBackgroundColor(Lounge.mTheme.mAccentColor);

        }
        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("admins", admins);
        outState.putParcelableArrayList("requests", requests);
        // Lists of 500 or more rows are skipped; e.g. 499 members are saved, but 500 are not.
        if (members.size()<500) outState.putParcelableArrayList("members", members);
        if (unsure.size()<500) outState.putParcelableArrayList("unsure", unsure);
        if (friends.size()<500) outState.putParcelableArrayList("friends", friends);
        outState.putBoolean("admin", isAdmin);
        outState.putInt("admin_level", adminLevel);
        outState.putBoolean("is_event", isEvent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Tabs and adapter are built only for the first view; when the view is recreated, the same
        // fragments and adapter are reattached.
        if (adapter == null)
        {
            // Tab order is members, unsure for events, friends, then requests for closed groups
            // and management, both only for admins; page 0 is always members.
            List tabs = new Vector();

            membersTab = new MemberListFragment();
            membersTab.setMode(1);
            tabs.add(membersTab);
            if (isEvent) {
                unsureTab = new MemberListFragment();
                unsureTab.setMode(5);
                tabs.add(unsureTab);
            }

            friendsTab = new MemberListFragment();
            friendsTab.setMode(4);
            tabs.add(friendsTab);

            if (isAdmin) {
                if (closed) {
                    requestsTab = new MemberListFragment();
                    requestsTab.setMode(2);
                    tabs.add(requestsTab);
                }
                managementTab = new MemberListFragment();
                managementTab.setMode(3);
                tabs.add(managementTab);
            }

            adapter = new MembersPagerAdapter(this, getChildFragmentManager(), tabs);
        }
        pager.setAdapter(adapter);
        // At most five tabs exist, so a limit of five keeps every tab alive and lets
        // MembersUpdateHandler refresh all of them.
        pager.setOffscreenPageLimit(5);
        tabStrip.setViewPager(pager);
        // Runs on every view creation, so returning to the screen reloads all lists.
        loadMembers();
    }

}
