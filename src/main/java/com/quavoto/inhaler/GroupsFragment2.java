/*
 * Hosts the groups screen: a ViewPager with a groups-and-pages list, an events grid and, for the
 * user's own groups with pending invites, an InvitesFragment. Mode flags come from arguments or
 * saved state in onCreate, the pager and header are built in onCreateView, and onViewCreated
 * starts a GroupsLoadTask that fills Account.groups or the groups field and then refills the child
 * adapters. The children read this fragment's fields through getParentFragment, so the flags must
 * be set before their views are created. The list-or-grid choice is saved in shared preferences
 * and pushed to both children by applyViewMode.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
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
import com.perm.kate.api.Group;

import java.util.ArrayList;
import java.util.Collections;

public class GroupsFragment2 extends Fragment implements uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener {

    public com.perm.kate.api.Api api;
    /**
     * Holds another user's list, or the moderated or public subset in pick or onlyPublics mode;
     * the user's own groups live in Account.groups instead. Saved and restored as a parcelable
     * list.
     */
    ArrayList groups;
    long userId;
    public Boolean isOwnGroups = false;
    boolean viewAsList = false;
    boolean pickMode = false;
    /**
     * Set by a non-silent GroupsLoadTask and read by the children's layout listeners, so a page
     * laid out mid-load still shows its spinner.
     */
    protected boolean refreshing = false;
    Boolean loadFailed = false;

    Context context;

    GroupListFragment listFragment;
    GroupGridFragment gridFragment;
    InvitesFragment managementFragment;

    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    MainPagerAdapter pagerAdapter;

    ActionBar actionBar;
    Toolbar toolbar;
    MenuItem viewToggleItem;

    protected HeaderScrollController headerHelper;

    Animation fadeOutAnim;
    Animation fadeInAnim;

    /**
     * searchMode expands the search view on the first menu build only; onlyPublics limits the
     * screen to a single list of pages.
     */
    boolean searchMode = false;
    boolean onlyPublics = false;

    /**
     * Splits a mixed list by type prefix: events=true keeps types starting with "event", sorted
     * newest first when AppPrefs.sortEventsByDate is set; events=false keeps types starting with
     * "group" or "page". Other types land in neither result, an empty input gives an empty list,
     * and adapters are handed a new list rather than allGroups itself.
     */
    public ArrayList filterGroups(ArrayList allGroups, boolean events) {
        ArrayList filteredGroups = new ArrayList();

        if (events) {
            for (int i = 0; i < allGroups.size(); i++) {
                if (((Group) allGroups.get(i)).type.startsWith("event")) {
                    filteredGroups.add(allGroups.get(i));
                }
            }

            if (AppPrefs.sortEventsByDate) {
                Collections.sort(filteredGroups, new GroupComparator(this));
            }
        } else {
            for (int i = 0; i < allGroups.size(); i++) {
                if (((Group) allGroups.get(i)).type.startsWith("group") || ((Group) allGroups.get(i)).type.startsWith("page")) {
                    filteredGroups.add(allGroups.get(i));
                }
            }
        }

        return filteredGroups;
    }

    public void applyViewMode() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        updateMenuTitle();
        // commit writes synchronously; the value is read back in onCreateView on phones outside
        // FloatingActivity.
        sp.edit().putBoolean("groups_view_as_list", viewAsList).commit();

        if (listFragment != null) {
            listFragment.setListMode(viewAsList);
        }

        if (gridFragment != null) {
            gridFragment.setListMode(viewAsList);
        }
    }

    // ActionBarPullToRefresh
    @Override
    public void onRefreshStarted(View view) {
        // Pull-to-refresh callback, answered with a full, visible reload.
        loadGroups(false);
    }

    public void setupSpinner(Spinner spinner) {
        spinner.setOnItemSelectedListener(new GroupSpinnerListener(this));
    }

    public void loadGroups(boolean silent) {
        // Each call starts its own GroupsLoadTask on the shared thread pool, so overlapping
        // refreshes can run side by side; silent loads skip spinners and page updates.
        new GroupsLoadTask(this, silent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    void updateMenuTitle() {
        if (viewToggleItem == null) { return; }

        // The title names the mode the toggle switches to, not the current one.
        if (!viewAsList) {
            viewToggleItem.setTitle(getString(R.string.view_as_list));
        } else {
            viewToggleItem.setTitle(getString(R.string.view_as_grid));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().invalidateOptionsMenu();
        Bundle args = this.getArguments();

        if (args != null) {
            userId = args.getLong("uid");
            pickMode = args.getBoolean("pick", false);
            searchMode = args.getBoolean("search", false);
            onlyPublics = args.getBoolean("only_publics", false);
        }

        // Saved state is applied after the arguments, so restored uid, pick and only_publics
        // values win; searchMode is not saved and stays as the arguments set it.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("uid", 0);
            groups = savedInstanceState.getParcelableArrayList("groups");
            pickMode = savedInstanceState.getBoolean("pick");
            onlyPublics = savedInstanceState.getBoolean("only_publics", false);
        }

        // isOwnGroups depends on userId matching the signed-in account and decides whether results
        // go to Account.groups or to groups.
        if (userId == Account.user_id) {
            isOwnGroups = true;
        }

        // Without an access token api stays null, and the fetch in GroupsLoadTask then throws
        // inside its try, leaving its success flag false.
        if (Account.access_token != null) {
            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.vk_groups, menu);
        super.onCreateOptionsMenu(menu, inflater);

        try {
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            MenuItem searchItem = menu.findItem(R.id.search);
            SearchView searchView = (SearchView) searchItem.getActionView();
            SearchableInfo si = searchManager.getSearchableInfo(((AwesomeActivity) getActivity()).getComponentName());
            searchView.setSearchableInfo(si);

            searchView.setOnQueryTextListener(new SearchQueryListener5(this));

            // The search view is expanded only on the first menu build; clearing searchMode keeps
            // later rebuilds from reopening it. Any failure here is logged and the toggle item
            // below is still set up.
            if (searchMode) {
                searchView.setIconified(false);
                searchItem.expandActionView();
            }

            searchMode = false;
        } catch (Exception ex) {
            helper.WriteDebug("Error: " + ex.getMessage());
        }

        viewToggleItem = menu.findItem(R.id.swither);
        // Hidden on tablets, which also never read the saved view mode in onCreateView.
        viewToggleItem.setVisible(!helper.isTablet(Lounge.context));
        updateMenuTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = Lounge.mAllowLStyle ? R.layout.groups_fragment_material : R.layout.vk_groups_fragment;
        View v = inflater.inflate(layout, null);

        context = getActivity();

        viewPager = (ViewPager) v.findViewById(R.id.vkGroupsViewPager);
        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.vkGroupsTabStrip);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean isFloating = (getActivity() instanceof FloatingActivity);

        // Tablets and floating windows stay in grid mode regardless of the saved preference.
        if (!helper.isTablet(Lounge.context) && !isFloating) {
            viewAsList = sp.getBoolean("groups_view_as_list", false);
        }

        AwesomeActivity awesomeAct = (AwesomeActivity) getActivity();
        toolbar = awesomeAct.getToolbar();

        awesomeAct.setDrawerEnabled(false);
        actionBar = awesomeAct.getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.groups));

        View topBar = v.findViewById(R.id.top_bar);
        topBar.setBackgroundColor(Lounge.mTheme.mAccentColor);

        int tabHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        helper.setTabStripStyle(tabStrip, true);

        View tabsLayout = v.findViewById(R.id.tabs_layout);
        View shadow = v.findViewById(R.id.tabs_shadow);

        headerHelper = new HeaderScrollController(topBar, tabHeight);
        headerHelper.addHeader(tabsLayout, !viewAsList, shadow);
        headerHelper.addHeader(awesomeAct.getHeaderView(), false, null);

        // In list mode the tabs get an opaque white background and are lifted by elevation on
        // Lollipop and later, or by the shadow view on older releases.
        if (viewAsList) {
            tabsLayout.setBackgroundColor(0xFFFFFFFF);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tabsLayout.setElevation(7.0f);
            } else {
                 shadow.setVisibility(View.VISIBLE);
            }
        }

        tabStrip.setOnPageChangeListener(new GroupPageChangeListener(this));

        // onlyPublics hides the tabs and retitles the screen; own groups get a two-entry spinner
        // in place of the title, wired to GroupSpinnerListener.
        if (onlyPublics) {
            tabStrip.setVisibility(View.GONE);
            actionBar.setTitle(getString(R.string.pages));
        } else if (isOwnGroups) {
            Spinner spinner = awesomeAct.getTabSpinner();
            spinner.setVisibility(View.VISIBLE);

            awesomeAct.getSupportActionBar().setDisplayShowTitleEnabled(false);
            String[] values = new String[] {getString(R.string.groups), getString(R.string.management)};

            StringSpinnerAdapter adapter = new StringSpinnerAdapter(getActivity(), values, getActivity().getResources().getString(R.string.messages));
            spinner.setAdapter(adapter);

            setupSpinner(spinner);
        }

        setHasOptionsMenu(true);

        fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        listFragment = new GroupListFragment();
        gridFragment = new GroupGridFragment();

        // Page order is list at 0, grid at 1 and invites at 2, matching the index each child
        // passes to attachList. The invites page is added only for own groups outside pick mode
        // when Session2.invitesCount is positive, and the tabs then stop expanding to fill the
        // width.
        Fragment[] frags;
        if (onlyPublics) {
            frags = new Fragment[] {listFragment};
        } else if (isOwnGroups && !pickMode) {
            if (Session2.invitesCount > 0) {
                frags = new Fragment[] {listFragment, gridFragment, Fragment.instantiate(getActivity(), InvitesFragment.class.getName())};
                tabStrip.setShouldExpand(false);
            } else {
                frags = new Fragment[] {listFragment, gridFragment};
            }
        } else {
            frags = new Fragment[] {listFragment, gridFragment};
        }

        pagerAdapter = new MainPagerAdapter(this, getChildFragmentManager(), frags);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 exceeds the page count, so every page keeps its view and GroupsLoadTask can
        // refill adapters on pages that are not showing.
        viewPager.setOffscreenPageLimit(4);
        tabStrip.setViewPager(viewPager);

        // Same condition as the three-page branch above, so index 2 exists whenever this runs.
        if (isOwnGroups && !pickMode && !onlyPublics && Session2.invitesCount > 0) {
            managementFragment = (InvitesFragment) pagerAdapter.getItem(2);
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item ends up returning the superclass result.
        switch (item.getItemId()) {
            case R.id.swither:
                // Toggles the mode, then applyViewMode saves it and updates both pages.
                viewAsList = !viewAsList;
                applyViewMode();

                break;
            case R.id.create_group:
                Intent intent;
                // Tablets open the group creator in FloatingActivity, phones in
                // MainFragmentActivity.
                if (helper.isTablet(Lounge.context)) {
                    intent = new Intent(getActivity(), FloatingActivity.class);
                } else {
                    intent = new Intent(getActivity(), MainFragmentActivity.class);
                }

                intent.putExtra("fragment", Const.FRAGMENT_CODE_GROUP_CREATOR);
                startActivity(intent);

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putLong("uid", userId);
        savedInstanceState.putParcelableArrayList("groups", groups);
        savedInstanceState.putBoolean("pick", pickMode);
        savedInstanceState.putBoolean("only_publics", onlyPublics);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Own groups: an empty cache triggers a visible load, and a filled cache not yet refreshed
        // triggers a silent one that updates the cache without touching the pages. Other lists
        // load only when no groups were restored.
        if (isOwnGroups && !onlyPublics) {
            if (Account.groups.size() == 0) {
                loadGroups(false);
            } else if (!Account.groupsRefreshed) {
                loadGroups(true);
            }
        } else if (groups == null) {
            loadGroups(false);
        }
    }
}
