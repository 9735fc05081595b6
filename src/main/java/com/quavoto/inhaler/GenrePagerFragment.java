/*
 * Hosts one genre screen with two tabs, a track list (AudioListFragment4) and an artist grid
 * (AudioGridFragment). onCreate reads the genre id and title from the arguments, and getGenreName
 * turns the id into the tag the grid's loader searches for. Because the instance is retained, the
 * pager adapter and its child fragments are built on the first onCreateView only and reused after
 * that. It also owns the HeaderScrollController that the grid attaches its list to and that
 * PageChangeListener forwards page changes to.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

import java.util.List;
import java.util.Vector;

public class GenrePagerFragment extends Fragment {

    /**
     * Created only when an access token exists; stays null otherwise.
     */
    public com.perm.kate.api.Api api;
    android.support.v4.view.ViewPager viewPager;
    Context context;
    AudioListFragment4 fragmentFactory;
    GenrePagerAdapter pagerAdapter;
    PagerSlidingTabStrip tabStrip;
    Bundle arguments;
    /**
     * The second pager page, taken from the adapter once it is set.
     */
    AudioGridFragment artistsFragment;
    Animation fadeOutAnimation;
    Animation fadeInAnimation;
    /**
     * Genre id from the arguments; stays 0 when there are no arguments or no "genre" key, which
     * maps to an empty tag.
     */
    int genre;
    String title;
    ActionBar actionBar;
    Toolbar toolbar;
    /**
     * Rebuilt on every onCreateView before the pager is attached, since the grid calls attachList
     * on it when its own view is created.
     */
    protected HeaderScrollController toolbarHelper;

    // Maps the genre id to the tag used for the Last.fm search
    public String getGenreName(){
        String genreStr;
        switch (genre) {
            case 1:
                genreStr = "rock";
                break;
            case 2:
                genreStr = "pop";
                break;
            case 3:
                genreStr = "hip hop";
                break;
            case 4:
                genreStr = "easy listening";
                break;
            case 5:
                genreStr = "dance house";
                break;
            case 6:
                genreStr = "instrumental";
                break;
            case 7:
                genreStr = "metal";
                break;
            case 8:
                genreStr = "dubstep";
                break;
            case 9:
                genreStr = "jazz blues";
                break;
            case 10:
                genreStr = "drum n bass";
                break;
            case 11:
                genreStr = "trance";
                break;
            case 12:
                genreStr = "chanson";
                break;
            case 13:
                genreStr = "ethnic";
                break;
            case 14:
                genreStr = "acoustic";
                break;
            case 15:
                genreStr = "reggae";
                break;
            case 16:
                genreStr = "classical";
                break;
            case 17:
                genreStr = "indie";
                break;
            case 19:
                genreStr = "speech";
                break;
            case 21:
                genreStr = "alternative";
                break;
            case 22:
                genreStr = "disco";
                break;
            // Id 18 and every unlisted id, such as 0 or 20, give an empty string.
            case 18:
                genreStr = "";
                break;
            default:
                genreStr = "";
                break;
        }
        return genreStr;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps pagerAdapter and the child fragments across configuration
        // changes, which is why onCreateView checks for an existing adapter.
        setRetainInstance(true);
        if (Account.access_token != null) {
            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        }
        // onCreateView writes into this same Bundle on the first build, so arguments are expected
        // to be present.
        arguments = getArguments();
        if (arguments != null) {
            genre = arguments.getInt("genre");
            title = arguments.getString("title");
        }
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.music_main_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.groups_fragment_material, null);
        context = getActivity();

        viewPager = (android.support.v4.view.ViewPager)v.findViewById(R.id.vkGroupsViewPager);
        tabStrip = (PagerSlidingTabStrip)v.findViewById(R.id.vkGroupsTabStrip);

        // The host activity must be an AwesomeActivity; the toolbar, action bar and content view
        // all come from it.
        AwesomeActivity activity = (AwesomeActivity) getActivity();

        toolbar = activity.getToolbar();
        activity.setNavigationEnabled(false);
        actionBar = activity.getSupportActionBar();

        int actionBarSize = getResources().getDimensionPixelSize(R.dimen.actionbar_size);

        View headerView = v.findViewById(R.id.tabs_layout);
        View headerShadow = v.findViewById(R.id.tabs_shadow);

        // From Lollipop on, elevation draws the header's shadow; older versions show the separate
        // shadow view instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            headerView.setBackgroundColor(Color.WHITE);
            headerView.setElevation(7);
        } else {
            headerShadow.setVisibility(View.VISIBLE);
        }

        // The action bar height is passed to the controller; the tab header with its shadow view
        // and the activity's content view are registered as headers.
        toolbarHelper = new HeaderScrollController(null, actionBarSize);
        toolbarHelper.addHeaderWithFlags(headerView, false, headerShadow, true, true);
        toolbarHelper.addHeader(((AwesomeActivity)getActivity()).getContentView(), false, null);

        setHasOptionsMenu(true);

        fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

        // Built once per retained instance: page 0 is the track list made from the arguments with
        // "new_pager" set to true, page 1 is the artist grid.
        if(pagerAdapter == null) {
            List<Fragment> fragments = new Vector<>();
            fragmentFactory = new AudioListFragment4();
            arguments.putBoolean("new_pager", true);
            fragments.add(AudioListFragment4.newInstance(arguments));

            fragments.add(Fragment.instantiate(getActivity(), AudioGridFragment.class.getName()));

            pagerAdapter = new GenrePagerAdapter(this, getChildFragmentManager(), fragments);
        }
        viewPager.setAdapter(pagerAdapter);
        // A limit of 5 exceeds the two pages, so both pages stay alive once created.
        viewPager.setOffscreenPageLimit(5);

        // The system theme uses the shared tab strip style; otherwise the tab colours come from
        // Lounge.mTheme.
        if (Lounge.mAllowLStyle) {
            helper.setTabStripStyle(tabStrip, true);
            View shadowView = v.findViewById(R.id.shadow);
            if (Lounge.mShowShadows && shadowView != null) {
                shadowView.setVisibility(View.VISIBLE);
            }
        }
        else {
            tabStrip.setIndicatorColor(Lounge.mTheme.mLightenColor);
            tabStrip.setTabBackgroundColor(Lounge.mTheme.mAccentColor);
        }

        // Index 1 must be the AudioGridFragment added above, or this cast fails.
        artistsFragment = (AudioGridFragment)pagerAdapter.getItem(1);
        ((AwesomeActivity)getActivity()).getSupportActionBar().setTitle(title);
        // setViewPager reads the adapter's page titles, so it must come after setAdapter.
        tabStrip.setViewPager(viewPager);
        // The strip registers itself on the ViewPager, so page change callbacks are passed through
        // the strip.
        tabStrip.setOnPageChangeListener(new PageChangeListener(this));
        return v;
    }

    @Override  public void onDestroy() {
        super.onDestroy();

    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

}
