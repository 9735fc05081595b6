/*
 * Shows the attachments of one conversation, identified by uid and chat_id, in four tabs: photos,
 * videos, audio and documents. loadNextPage starts LoadWallTask3, which fetches the page at the
 * current offset, sorts the attachments through collectWallItems, sortEntries and
 * collectFromResponse, and appends them to the static lists that the tabs display. After each
 * load, the subtitle shows how far the offset has got through totalCount, and the visible tab is
 * asked whether to load more. Offset, ids and total are saved with the instance state and restored
 * in onCreateView, and the static lists are kept across recreation.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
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
import android.widget.ProgressBar;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.quavoto.inhaler.fragments.DocumentsFragment;
import com.quavoto.inhaler.fragments.FriendsFragment;
import com.quavoto.inhaler.fragments.PhotoAlbumFragment;
import com.quavoto.inhaler.fragments.VideosFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WallMessagesFragment extends Fragment {
    /**
     * Shared by every instance and kept beyond this fragment's life; onCreate clears them only
     * when no saved state is given, and LoadWallTask3 appends to them on the UI thread.
     */
    public static ArrayList photoMessages = new ArrayList(); //Static in order not to loose data when rotating screen
    public static ArrayList videoMessages = new ArrayList();
    public static ArrayList audioMessages = new ArrayList();
    public static ArrayList documentMessages = new ArrayList();
    Toolbar toolbar;
    android.support.v4.view.ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    ActionBar actionBar;
    ProgressBar progressBar;
    public HeaderScrollController toolbarHelper;
    public com.perm.kate.api.Api api;
    Context context;
    TabPagerAdapter pagerAdapter;
    Animation fadeOutAnimation;
    Animation fadeInAnimation;
    Boolean loaded = false;
    /**
     * Null until set from the arguments or the saved state.
     */
    Long userId;
    Long chatId;
    boolean isLoading = false;
    /**
     * offset is how far paging has got, advanced by the offset each response reports; totalCount
     * is the response's count.
     */
    int offset = 0;
    int totalCount = 0;
    /**
     * Set by WallPageChangeListener; 0 to 3 in tab order.
     */
    int currentTab = 0;
    PhotoAlbumFragment photosTab;
    VideosFragment videosTab;
    FriendsFragment audioTab;
    DocumentsFragment documentsTab;
    WallMessagesFragment fragment;

    public WallMessagesFragment() {
    }

    public void loadNextPage() {
        // After an error response this call only clears the flag, so one load attempt is skipped.
        // Otherwise it loads when idle and when offset is 0 or still below totalCount: offset 0
        // always loads, offset 200 with total 350 loads, offset 400 with total 350 stops.
        if (skipNextLoad)
            skipNextLoad = false;
        else if (!isLoading && (totalCount > offset || offset == 0))
            new LoadWallTask3(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }

    /**
     * Appends into the given lists. A null response or any null list inside it is skipped. Wall
     * items under wallMessage are walked recursively.
     */
    public void collectFromResponse(com.perm.kate.api.Attachments rslt, ArrayList photos, ArrayList videos, ArrayList documents, ArrayList audio) {
        // Photos, videos, audio and documents are all taken, then any shared wall post is walked
        // for more.
        if (rslt!=null) {
            if (rslt.photos != null)
                photos.addAll(rslt.photos);

            if (rslt.videos != null)
                videos.addAll(rslt.videos);

            if (rslt.audios != null)
                audio.addAll(rslt.audios);

            if (rslt.documents != null)
                documents.addAll(rslt.documents);

            if (rslt.wallMessage!=null)
                collectFromResponse(rslt.wallMessage.mAttachments, photos, videos, documents, audio);
        }
    }

    /**
     * Sorts each message's attachments, then recurses into forwarded messages. sortEntries calls
     * size() on the attachments, so a message with null attachments throws; in LoadWallTask3 that
     * is caught per item.
     */
    public void collectWallItems(ArrayList wallItems, ArrayList photos, ArrayList videos, ArrayList documents, ArrayList audio) {
        for (int i = 0; i < wallItems.size(); ++i) {
            com.perm.kate.api.Message message = (com.perm.kate.api.Message) wallItems.get(i);

            sortEntries(message.attachments, photos, videos, documents, audio);

            //Nested messages
            if (message.fwd_messages != null)
                collectWallItems(message.fwd_messages, photos, videos, documents, audio);
        }
    }

    //Sort photos, videos, documents and audio.
    public void sortEntries(ArrayList items, ArrayList photos, ArrayList videos, ArrayList documents, ArrayList audio) {
        // Each entry lands in at most one list: the first non-null field, checked in this order,
        // wins. An entry carrying wallMessage contributes its wall items recursively instead of itself.
        for (int i = 0; i < items.size(); ++i) {
            com.perm.kate.api.Attachment entry = (com.perm.kate.api.Attachment) items.get(i);
            if (entry.photo != null)
                photos.add(entry.photo);
            else if (entry.video != null)
                videos.add(entry.video);
            else if (entry.wallMessage != null) {
                // The post's attachments go through collectFromResponse, which tolerates null.
                com.perm.kate.api.Attachments wallItems = entry.wallMessage.mAttachments;

                collectFromResponse(wallItems, photos, videos, documents, audio);
            }
            else if (entry.audio != null)
                audio.add(entry.audio);
            else if (entry.document != null)
                documents.add(entry.document);
        }
    }

    public void updateSubtitle() {
        // Integer percentage, truncated: offset 150 of 600 gives 25. A total of 0 gives 0 instead
        // of dividing by zero.
        int percentOfMessages = totalCount == 0 ? 0 : offset*100/totalCount;

        // The resource must take one int argument.
        toolbar.setSubtitle(String.format(getString(R.string.loaded_percent_of_messages), percentOfMessages));
    }

    /**
     * Indices follow the tab order built in onCreateView. The video tab uses a different check
     * method, and other values do nothing.
     */
    public void refreshCurrentTab() {
        if (currentTab == 0)
            photosTab.checkLoadMore();
        else if (currentTab == 1)
            videosTab.scheduleLoadMoreCheck();
        else if (currentTab == 2)
            audioTab.checkLoadMore();
        else if (currentTab == 3)
            documentsTab.checkLoadMore();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first load starts only after onCreateView, because the task's onPreExecute needs
        // progressBar.
        loadNextPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // LoadWallTask3 calls this api; without a token it stays null.
        if (Account.access_token != null)
            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);

        // Starts with empty lists when not restored from a saved state
        if (savedInstanceState == null) {
            // A fresh instance starts empty; a restored one keeps the lists that match its
            // restored offset.
            photoMessages.clear();
            audioMessages.clear();
            videoMessages.clear();
            documentMessages.clear();
        }

        Bundle args = getArguments();
        if (args != null) {
            // getLong returns 0 for a missing key, so the ids become 0 rather than null when
            // arguments lack them.
            userId = args.getLong("uid");
            chatId = args.getLong("chat_id");
        }

        fragment = this;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.vk_bookmarks, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Set by LoadWallTask3 on an error response and cleared by the next loadNextPage call.
     */
    boolean skipNextLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(Lounge.mAllowLStyle ? R.layout.groups_fragment_material : R.layout.vk_groups_fragment, null);
        context = getActivity();

        viewPager = (android.support.v4.view.ViewPager) v.findViewById(R.id.vkGroupsViewPager);
        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.vkGroupsTabStrip);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        final AwesomeActivity activity = (AwesomeActivity)getActivity();
        toolbar = activity.getToolbar();

        // Saved values override the arguments. toolbar is already assigned above, which
        // updateSubtitle needs.
        if (savedInstanceState != null) {
            offset = savedInstanceState.getInt("offset");
            userId = savedInstanceState.getLong("uid");
            chatId = savedInstanceState.getLong("chat_id");
            totalCount = savedInstanceState.getInt("total_count");

            updateSubtitle();
        }

        activity.setupToolbar(false);

        actionBar = activity.getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.dialog_materials));

        int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        View tabsLayout = v.findViewById(R.id.tabs_layout);
        View tabsShadow = v.findViewById(R.id.tabs_shadow);
        // On Lollipop and later the tabs get a white background and elevation 7; on older versions
        // the separate shadow view is shown instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabsLayout.setBackgroundColor(Color.WHITE);
            tabsLayout.setElevation(7);
        }
        else {
            tabsShadow.setVisibility(View.VISIBLE);
        }

        // Unlike the music screen, no top bar is passed; only the tabs with their shadow and the
        // floating view are registered.
        toolbarHelper = new HeaderScrollController(null, toolbarHeight);
        toolbarHelper.addHeader(tabsLayout, false, tabsShadow);
        toolbarHelper.addHeader(((AwesomeActivity)getActivity()).getFloatingView(), false, null);

        helper.setTabStripStyle(tabStrip, false);
        tabStrip.setOnPageChangeListener(new WallPageChangeListener(this));

        setHasOptionsMenu(true);

        fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

        // New tab fragments and a new adapter are built every time the view is created, and the
        // tab fields point to the newest set.
        List fragments = new Vector();

        photosTab = new PhotoAlbumFragment();
        videosTab = new VideosFragment();
        audioTab = new FriendsFragment();
        documentsTab = new DocumentsFragment();

        fragments.add(photosTab);
        fragments.add(videosTab);
        fragments.add(audioTab);
        fragments.add(documentsTab);

        pagerAdapter = new TabPagerAdapter(this, getChildFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 5 exceeds the largest distance between the four pages, so none is torn down.
        viewPager.setOffscreenPageLimit(5); //Keeps all pages alive
        tabStrip.setViewPager(viewPager);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        photosTab = null;
        videosTab = null;
        documentsTab = null;
        audioTab = null;
        // After this, the tab fields and adapter are null and the pager's list has no pages.
        pagerAdapter.clearPages();
        pagerAdapter = null;

        helper.WriteDebug("On destroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        helper.WriteDebug("onsaveIns");

        // These keys match those read back in onCreateView. The ids are written only when
        // non-null.
        outState.putInt("offset", offset);
        if (userId != null)
            outState.putLong("uid", userId);
        if (chatId != null)
            outState.putLong("chat_id", chatId);
        outState.putInt("total_count", totalCount);
    }
}
