/*
 * Shows two tabs of saved Last.fm artists and albums for the current account, each read from a
 * per-user SQLite table and shown in a grid, and sets the action bar spinner that switches between
 * music sections. onCreateView builds the pager and its two child fragments once, keeps direct
 * references to them, and takes the pull-to-refresh attacher from the host activity. Each child
 * registers its grid with that attacher and names the parent as listener, so a pull on either grid
 * runs refresh(), which reloads both tabs. The static Account fields carry the chosen tab and
 * music mode across re-creations.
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
import android.widget.RelativeLayout;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.LastfmApi.Artist;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Container fragment; it is also the pull-to-refresh listener for both child grids, so a pull on
 * either tab lands in onRefreshStarted.
 */
public class ImportantAudioFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener {

    /**
     * Built in onCreate only when an access token exists, so it stays null for a session without a
     * token.
     */
    public Api api;
    Context context;
    ViewPager pager;

    @Override
    public void onRefreshStarted(View view) {
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public ImportantAudioFragment() {
    }

    Animation fadeout, fadein;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    // true until the action bar spinner reports its initial selection
    boolean initializing = true;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Which layout is used, and so which of the optional views looked up below exist, depends
        // on Lounge.mAllowLStyle.
        View rootView = inflater.inflate(Lounge.mAllowLStyle ? R.layout.groups_fragment_material : R.layout.vk_groups_fragment, null);
        context = getActivity();
        pager = (ViewPager) rootView.findViewById(R.id.vkGroupsViewPager);

        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.vkGroupsTabStrip);
        if (Lounge.mAllowLStyle) {
            TypedValue tv = new TypedValue();
            int mActionBarSize = 0;
            // If the theme does not resolve actionBarSize the height stays 0, and so do the side
            // margins computed from it below.
            if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                mActionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

            View topBar = rootView.findViewById(R.id.top_bar);
            // Inside FloatingActivity the accent-coloured top bar and side margins are skipped and
            // the plain tab strip style is applied instead.
            boolean invalid = getActivity() instanceof FloatingActivity;
            if (topBar != null && !invalid) {
                topBar.setBackgroundColor(Lounge.mTheme.mAccentColor);
                helper.setTabStripTransparentStyle(tabs, getActivity());
                RelativeLayout content_layout = (RelativeLayout) rootView.findViewById(R.id.content_layout);

                if (content_layout != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Side margins are a whole multiple of the action bar height; for example a
                    // multiplier of 2 with a 56 px bar gives 112 px on each side.
                    int margs = getResources().getInteger(R.integer.side_card_padding_multiplier) * mActionBarSize;
                    params.setMargins(margs, 0, margs, 0);
                    content_layout.setLayoutParams(params);

                    // On KitKat and earlier the content also gets a drawable shadow background.
                    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT)
                        content_layout.setBackgroundResource(R.drawable.content_background_material_shadow);
                }
            } else
                helper.setTabStripStyle(tabs, context, true);

            View shadow = rootView.findViewById(R.id.shadow);
            if (Lounge.mShowShadows && shadow != null)
                shadow.setVisibility(View.VISIBLE);
        } else {
            tabs.setIndicatorColor(Lounge.mTheme.mLightenColor);
            tabs.setTabBackgroundColor(Lounge.mTheme.mTransparentColor);
        }

        setHasOptionsMenu(true);
        fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        // The adapter is built only once, so when the view is re-created the same child fragment
        // instances are reused; the casts below rely on the artists page being added at index 0
        // and the albums page at index 1.
        if (pagerAdapter == null) {
            List<Fragment> fragments = new Vector<Fragment>();
            fragments.add(Fragment.instantiate(getActivity(), ArtistsFragment.class.getName()));
            fragments.add(Fragment.instantiate(getActivity(), AlbumsFragment.class.getName()));
            this.pagerAdapter = new PagerAdapter(this.getChildFragmentManager(), fragments);
        }
        pager.setAdapter(this.pagerAdapter);
        // The limit is higher than the two pages, so neither page is torn down when it scrolls off
        // screen, and refresh() can reach both grids.
        pager.setOffscreenPageLimit(4);
        artistsFragment = (ArtistsFragment) pagerAdapter.getItem(0);
        albumsFragment = (AlbumsFragment) pagerAdapter.getItem(1);

        Activity parentActivity = getActivity();
        // The attacher comes from whichever of the three host activity types holds this fragment;
        // the children read it from this field in their own onCreateView, so it has to be set
        // before they build their views.
        if (parentActivity instanceof MainActivity) {
            mPullToRefreshAttacher = ((MainActivity) getActivity()).getPullToRefreshAttacher();
        } else if (parentActivity instanceof MainFragmentActivity) {
            mPullToRefreshAttacher = ((MainFragmentActivity) getActivity()).getPullToRefreshAttacher();
        } else if (parentActivity instanceof FloatingActivity) {
            mPullToRefreshAttacher = ((FloatingActivity) getActivity()).getPullToRefreshAttacher();
        }

        mPullToRefreshAttacher.setEnabled(true);

        ActionBar bar = getActivity().getActionBar();
        initializing = true;
        bar.setDisplayShowTitleEnabled(false);

        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        String[] navigation_btns = getActivity().getResources().getStringArray(R.array.music_navigation);

        ActionBarSpinnerAdapter mSpinnerAdapter = new ActionBarSpinnerAdapter(getActivity(), navigation_btns, getActivity().getResources().getString(R.string.music));

        ActionBar.OnNavigationListener mOnNavigationListener = new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int i, long l) {
                // Swallows the first selection after the callbacks are installed, so only a later
                // user choice causes navigation.
                if (initializing) {
                    initializing = false;
                    return true;
                }

                Bundle bundlee = new Bundle();
                int fcode = 0;

                // Spinner positions map to section codes; position 3 is this screen. Any other
                // position leaves fcode at 0.
                switch (i) {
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
                // The two hosts expect different bundle keys: MainActivity reads "fragmentCode",
                // while MainFragmentActivity reads "fragment" and also gets the user id.
                if (parentActivity instanceof MainActivity) {
                    bundlee.putInt("fragmentCode", fcode);
                    ((MainActivity) getActivity()).changeMainFragment(bundlee, false);
                } else if (parentActivity instanceof MainFragmentActivity) {
                    bundlee.putInt("fragment", fcode);
                    bundlee.putLong("user_id", Account.user_id);
                    ((MainFragmentActivity) getActivity()).setFragment(bundlee);
                }
                return true;
            }
        };
        getActivity().getActionBar().setListNavigationCallbacks(mSpinnerAdapter, mOnNavigationListener);
        // Marks this section as selected in the spinner. The initializing flag lets the callback
        // this triggers pass without navigating.
        bar.setSelectedNavigationItem(3);

        // Reopens the tab the user last chose, which onPageSelected stores in the static field.
        pager.setCurrentItem(Account.mCurrentAudiosTab);
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                Account.mCurrentAudiosTab = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return rootView;
    }

    /**
     * Puts the text on the system clipboard as plain text with a fixed label; ClipData needs API
     * 11, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void copyText(String txt) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", txt);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    PullToRefreshAttacher mPullToRefreshAttacher;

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
     * Rebuilds both grids from their database tables and then ends the pull-to-refresh indicator.
     * It needs both child fragments to have created their grid views, because each refresh call
     * sets a new adapter on its gridView.
     */
    public void refresh() {
        artistsFragment.refreshArtists();
        albumsFragment.refreshAlbums();

        mPullToRefreshAttacher.setRefreshComplete();
    }


    /**
     * Artists tab: lists saved artists from this user's artists table, sorted by name.
     */
    public static class ArtistsFragment extends Fragment {

        GridView gridView;
        SimilarArtistsAdapter adapter;

        public static ArtistsFragment newInstance(Bundle args) {
            ArtistsFragment fragment = new ArtistsFragment();
            return fragment;
        }

        /**
         * Reads the table named "artists" followed by the user id, for example "artists42" for
         * user 42. An empty table gives an empty list, and a row whose read throws is skipped. The
         * single image column fills both image sizes. The list is sorted by name, ignoring case.
         */
        public ArrayList<Artist> readArtists() {
            ArrayList<Artist> artists = new ArrayList<Artist>();
            String nam = "artists" + String.valueOf(Account.user_id);
            ImportantArtistsDBHelper dbHelper = new ImportantArtistsDBHelper(getActivity(), nam);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            dbHelper.cr(db);
            Cursor cursor = db.query(nam, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                int mbid = cursor.getColumnIndex("mbid");
                int name = cursor.getColumnIndex("name");
                int image = cursor.getColumnIndex("image");
                do {
                    try {
                        Artist artist = new Artist();
                        artist.mbid = cursor.getString(mbid);
                        artist.name = cursor.getString(name);
                        artist.image_extralarge = cursor.getString(image);
                        artist.image_large = cursor.getString(image);
                        artists.add(artist);
                    } catch (Exception e) {
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbHelper.close();

            Collections.sort(artists, new Comparator<Artist>() {
                @Override
                public int compare(Artist s1, Artist s2) {
                    return s1.name.compareToIgnoreCase(s2.name);
                }
            });
            return artists;
        }

        /**
         * Replaces the adapter rather than updating it, so every call shows a fresh read of the
         * table.
         */
        public void refreshArtists() {
            adapter = new SimilarArtistsAdapter(getActivity(), readArtists());
            gridView.setAdapter(adapter);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.grid_view_page, null);
            gridView = (GridView) rootView.findViewById(R.id.lvContacts);
            if (Lounge.mAllowLStyle) {
                gridView.setBackgroundColor(0xFFFFFFFF);
                gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.groups_col_num_material));
            }
            // The grid is filled as soon as the view exists, so the tab shows data without waiting
            // for a pull.
            refreshArtists();
            // Image loading pauses while the grid scrolls and flings.
            gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // Opens the artist info screen in MainFragmentActivity and passes only the
                // artist's name.
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    if (adapter != null) {
                        Artist art = adapter.getItem(pos);
                        Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
                        intent.putExtra("name", art.name);
                        getActivity().startActivity(intent);
                    }
                }
            });
            ((ImportantAudioFragment) getParentFragment()).mPullToRefreshAttacher.addRefreshableView(gridView, ((ImportantAudioFragment) getParentFragment()));

            return rootView;
        }
    }

    /**
     * Albums tab: built like the artists tab, but reads this user's albums table and sorts by
     * artist.
     */
    public static class AlbumsFragment extends Fragment {

        GridView gridView;
        TopAlbumsAdapter adapter;

        public static AlbumsFragment newInstance(Bundle args) {
            AlbumsFragment fragment = new AlbumsFragment();
            return fragment;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        public void refreshAlbums() {

            adapter = new TopAlbumsAdapter(getActivity(), readAlbums(), true);
            gridView.setAdapter(adapter);
        }


        /**
         * Reads the table named "albums" followed by the user id. Each album gets a new Artist
         * holding only the name from the "artist" column. The sort compares artist names ignoring
         * case, and because Collections.sort is stable, albums by the same artist stay in table
         * order.
         */
        public ArrayList<Album> readAlbums() {
            ArrayList<Album> albums = new ArrayList<Album>();
            String nam = "albums" + String.valueOf(Account.user_id);
            ImportantAlbumsDBHelper dbHelper = new ImportantAlbumsDBHelper(getActivity(), nam);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            dbHelper.cr(db);
            Cursor cursor = db.query(nam, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                int mbid = cursor.getColumnIndex("mbid");
                int name = cursor.getColumnIndex("name");
                int image = cursor.getColumnIndex("image");
                int art = cursor.getColumnIndex("artist");
                do {
                    try {
                        Album album = new Album();
                        Artist artist = new Artist();
                        album.mbid = cursor.getString(mbid);
                        album.name = cursor.getString(name);
                        album.image_extralarge = cursor.getString(image);
                        album.image_large = cursor.getString(image);
                        artist.name = cursor.getString(art);
                        album.artist = artist;
                        albums.add(album);
                    } catch (Exception e) {
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbHelper.close();

            Collections.sort(albums, new Comparator<Album>() {
                @Override
                public int compare(Album s1, Album s2) {
                    return s1.artist.name.compareToIgnoreCase(s2.artist.name);
                }
            });
            return albums;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.grid_view_page, null);
            gridView = (GridView) rootView.findViewById(R.id.lvContacts);
            if (Lounge.mAllowLStyle) {
                gridView.setBackgroundColor(0xFFFFFFFF);
                gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.groups_col_num_material));
            }
            refreshAlbums();
            gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // On tablets the album info opens in FloatingActivity, otherwise in
                // MainFragmentActivity; both receive the album name and the artist name.
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    if (adapter != null) {
                        Album art = adapter.getItem(pos);
                        Intent intent;
                        if (helper.isTablet(getActivity())) {
                            intent = new Intent(getActivity(), FloatingActivity.class);
                        } else {
                            intent = new Intent(getActivity(), MainFragmentActivity.class);
                        }
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUM_INFO);
                        intent.putExtra("albumName", art.name);
                        intent.putExtra("artistName", art.artist.name);
                        getActivity().startActivity(intent);
                    }
                }
            });
            ((ImportantAudioFragment) getParentFragment()).mPullToRefreshAttacher.addRefreshableView(gridView, ((ImportantAudioFragment) getParentFragment()));
            return rootView;
        }
    }

    /**
     * Restores the action bar title and standard navigation that onCreateView switched off for the
     * spinner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionBar bar = getActivity().getActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().invalidateOptionsMenu();
        if (Account.access_token != null) api = new Api(Account.access_token, Const.API_ID);
        // Records this screen as the current audio mode in the static Account state.
        Account.mCurrentAudiosMode = Const.FRAGMENT_CODE_IMPORTANT_AUDIO;
        getArguments();
    }

    ArtistsFragment artistsFragment;
    AlbumsFragment albumsFragment;
    PagerAdapter pagerAdapter;
    PagerSlidingTabStrip tabs;


    /**
     * Serves a fixed list of fragments by position; the list's size sets the number of tabs.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        /**
         * Titles are the localized strings in upper case; any position other than 0 or 1 gets
         * null.
         */
        @Override
        public String getPageTitle(int position) {
            String s = null;
            switch (position) {
                case 0:
                    s = getActivity().getResources().getString(R.string.artists).toUpperCase();
                    break;

                case 1:
                    s = getActivity().getResources().getString(R.string.albums).toUpperCase();
                    break;
            }

            return s;
        }
    }
}
