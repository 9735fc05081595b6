/*
 * Hosts the music section: a pager of four tab fragments with a sliding tab strip, a header that
 * HeaderScrollController moves together with the tabs, and the activity's navigation spinner for
 * switching to other music sections. onCreate resets the stored audios mode before onCreateView
 * builds the views. The pager adapter is built once and reused when the view is created again. Tab
 * changes go through MusicPageChangeListener into Account.mCurrentMusicTab, which onCreateView
 * reads to reopen the last tab. Spinner choices go through MusicSpinnerListener to the host
 * activity.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.SpinnerAdapter;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

import java.util.List;
import java.util.Vector;

public class MusicMainFragment extends Fragment {
    Toolbar toolbar;
    android.support.v4.view.ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    ActionBar actionBar;
    protected HeaderScrollController toolbarHelper;
    public com.perm.kate.api.Api api;
    Context context;
    MainPagerAdapter5 pagerAdapter;
    Animation fadeOutAnimation;
    Animation fadeInAnimation;
    /**
     * Starts true so that MusicSpinnerListener ignores the first selection callback, which follows
     * the preselection in onCreateView; every later selection navigates.
     */
    boolean skipSpinnerSelection = true;
    /**
     * The four tab fields are reassigned in onCreateView from adapter positions 0 to 3, in the
     * order the fragments were added: list, grid, list, friends.
     */
    AudioListFragment firstTab;
    AudioListFragment4 thirdTab;
    AudioGridFragment2 secondTab;
    FriendsFragment3 fourthTab;
    boolean initialized = false;

    public MusicMainFragment() {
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks the host activity to rebuild its options menu for this fragment.
        getActivity().invalidateOptionsMenu();

        // Without an access token, api stays null.
        if (Account.access_token != null)
            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);

        //Resets the audios mode
        Account.mCurrentAudiosMode = Const.FRAGMENT_CODE_EXPLORE_MUSIC;
        // commit writes synchronously, so the stored mode matches Account at once. 38 is the code
        // MusicSpinnerListener maps to position 2, the item preselected in onCreateView.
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
        // Inflated with no parent; the layout variant depends on Lounge.mAllowLStyle.
        View v = inflater.inflate(Lounge.mAllowLStyle ? R.layout.groups_fragment_material : R.layout.vk_groups_fragment, null);
        context = getActivity();

        viewPager = (android.support.v4.view.ViewPager) v.findViewById(R.id.vkGroupsViewPager);
        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.vkGroupsTabStrip);
        // The host activity must be an AwesomeActivity, which supplies the toolbar, support action
        // bar, floating view and navigation spinner used below; any other host makes this cast
        // throw.
        AwesomeActivity activity = (AwesomeActivity) getActivity();

        toolbar = activity.getToolbar();

        activity.setupToolbar(false);

        actionBar = activity.getSupportActionBar();

        View topBar = v.findViewById(R.id.top_bar);
        topBar.setBackgroundColor(Lounge.mTheme.mAccentColor);

        int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        View tabsLayout = v.findViewById(R.id.tabs_layout);
        View tabsShadow = v.findViewById(R.id.tabs_shadow);
        // On Lollipop and later, the tabs get a white background and zero elevation; on older
        // versions the separate shadow view is hidden instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabsLayout.setBackgroundColor(Color.WHITE);
            tabsLayout.setElevation(0);
        } else {
            tabsShadow.setVisibility(View.GONE);
        }

        // The controller gets the top bar and the toolbar height. The tabs layout with its shadow,
        // then the activity's floating view, are registered as headers, and
        // MusicPageChangeListener later calls selectIndex on it.
        toolbarHelper = new HeaderScrollController(topBar, toolbarHeight);
        toolbarHelper.addHeaderWithFlags(tabsLayout, true, tabsShadow, true, true);
        toolbarHelper.addHeader(((AwesomeActivity)getActivity()).getFloatingView(), false, null);

        helper.setTabStripStyle(tabStrip, false);

        setHasOptionsMenu(true);

        fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

        // The adapter and its fragments are created only on the first view creation, so a
        // recreated view reuses the same four tab instances.
        if (pagerAdapter == null) {
            List fragments = new Vector();

            //Create tabs
            fragments.add(Fragment.instantiate(getActivity(), AudioListFragment.class.getName()));
            fragments.add(Fragment.instantiate(getActivity(), AudioGridFragment2.class.getName()));
            fragments.add(Fragment.instantiate(getActivity(), AudioListFragment4.class.getName()));
            fragments.add(Fragment.instantiate(getActivity(), FriendsFragment3.class.getName()));

            pagerAdapter = new MainPagerAdapter5(this, getChildFragmentManager(), fragments);
        }

        viewPager.setAdapter(pagerAdapter);
        // A limit of 6 exceeds the distance between any two of the four pages (at most 3), so no
        // page is ever torn down.
        viewPager.setOffscreenPageLimit(6); //Keeps all pages alive

        // These casts depend on the order in which the fragments were added to the list above.
        firstTab = (AudioListFragment)pagerAdapter.getItem(0);
        secondTab = (AudioGridFragment2)pagerAdapter.getItem(1);
        thirdTab = (AudioListFragment4)pagerAdapter.getItem(2);
        fourthTab = (FriendsFragment3)pagerAdapter.getItem(3);

        Spinner spinner = activity.getNavigationSpinner();
        spinner.setVisibility(View.VISIBLE);
        actionBar.setDisplayShowTitleEnabled(false);
        String[] values = getActivity().getResources().getStringArray(R.array.music_navigation);
        String unreadString = getActivity().getResources().getString(R.string.messages);
        SpinnerAdapter spinnerAdapter = new NavigationSpinnerAdapter(getActivity(), values, unreadString);
        spinner.setAdapter(spinnerAdapter);
        // Preselects item 2 before the listener is attached; the skipSpinnerSelection flag absorbs
        // the callback this triggers.
        spinner.setSelection(2);
        spinner.setOnItemSelectedListener(new MusicSpinnerListener(this));

        // Reopens the tab last recorded by MusicPageChangeListener.
        viewPager.setCurrentItem(Account.mCurrentMusicTab);

        tabStrip.setViewPager(viewPager);
        // The page listener is set on the strip, which takes the pager's page events after
        // setViewPager and forwards them.
        tabStrip.setOnPageChangeListener(new MusicPageChangeListener(this));

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
