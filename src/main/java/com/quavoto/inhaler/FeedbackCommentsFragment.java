/*
 * Shows the feedback list held in Account.feedbackComments inside a parent GroupsFragment and
 * reloads it on request. loadFeed starts a DataLoader thread that replaces the shared list, and a
 * Handler created on the main thread runs LoadResultCallback, which clears the loading flag and
 * installs a fresh WallPostAdapter over the new items. A swipe gesture, the first layout when the
 * cache is empty, and a RESULT_OK from an opened post screen each call loadFeed. The loading flag
 * keeps only one load running at a time. Unsubscribing removes an entry from the adapter at once
 * and then calls the API on a separate thread.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Shows the feedback list kept in Account.feedbackComments inside a GroupsFragment parent. Loads run on
 * background threads and report back through Handlers created on the main thread.
 */
public class FeedbackCommentsFragment extends Fragment {

    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(5);

    Context context;
    /**
     * Set to this in onCreate and handed to WallPostAdapter, both here and in LoadResultCallback.
     */
    FeedbackCommentsFragment fragment;
    ListView listView;
    ProgressBar progressBar, footerProgressBar;
    Animation slideAnimation;
    WallPostAdapter adapter;
    /**
     * Created in onCreateView only when Account.access_token is non-null. DataLoader and
     * UnsubscribeTask call it from background threads.
     */
    com.perm.kate.api.Api api;
    SwipeRefreshLayout swipeRefresh;
    View footerView;
    Boolean isEnabled = false;
    String[] extraKeys = new String[]{};
    com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * Set to true by loadFeed and cleared by LoadResultCallback on the main thread, so taps and
     * swipes during a load start nothing new.
     */
    Boolean loading = false;
    Integer offset = 0;
    int lastOffset = 0;

    /**
     * The entry leaves the list before the network call, so the screen updates at once. It is not
     * put back if unsubscribeNewsComments returns false or throws.
     */
    final void unsubscribe(final com.perm.kate.api.NewsItem item) {
        if (adapter != null) {
            adapter.remove(item);
            adapter.notifyDataSetChanged();
        }
        // RefreshHandler is built here on the calling thread, so UnsubscribeTask's message is
        // delivered to that thread's looper.
        Handler h = new RefreshHandler(this);
        Thread t = new Thread(new UnsubscribeTask(this, item, h));
        t.start();
    }

    /**
     * Defers the first load until swipeRefresh has been laid out. The listener removes itself
     * after one call, so only one load starts this way.
     */
    private void waitForLayout() {
        ViewTreeObserver vto = swipeRefresh.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new InitialLayoutListener2(this));
    }

    void loadFeed() {
        if (!loading) {
            loading = true;
            swipeRefresh.setRefreshing(true);
            // Handler(Callback) binds to the current thread's looper, so LoadResultCallback
            // touches the views on the thread that called loadFeed.
            Handler h = new Handler(new LoadResultCallback(this));
            Thread t = new Thread(new DataLoader(this, h));
            t.start();
        }
    }

    /**
     * The order of the three labels must match the cases 0, 1 and 2 in SharePostClickListener.
     */
    public void showShareDialog(long peerId, long userId, int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.share_post));
        String[] items = {getString(R.string.on_my_wall), getString(R.string.to_my_community),
                getString(R.string.send_via_message)};
        builder.setItems(items, new SharePostClickListener(this, peerId, userId, position));
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // ItemClickListener2 opens post screens with this request code, so a RESULT_OK from a
            // post reloads the feed.
            case Const.REQUEST_CODE_REFRESH_NEWS:
                if (resultCode == Activity.RESULT_OK) {
                    if (!loading) {
                        loadFeed();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isEnabled = AppConfig.isTablet(getActivity());
        fragment = this;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.vk_feedback, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params of the root in the layout file are not
        // applied against container.
        View root = inflater.inflate(R.layout.vk_feedback_comments_fragment, null);
        context = getActivity();

        swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new RefreshListener4(this));
        swipeRefresh.setColorSchemeResources(AppConfig.loadingColors);

        footerView = getActivity().getLayoutInflater().inflate(R.layout.vkprofilefooter, null);

        listView = (ListView) root.findViewById(R.id.vkNewsfeedListView);
        slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_down);
        progressBar = (ProgressBar) root.findViewById(R.id.vkNewsFragmentProgressBar);

        // The footer is added before any setAdapter call in this method and is not selectable, so
        // clicks on it reach no item listener as an entry.
        listView.addFooterView(footerView, null, false);

        // Integer division is used. For example, an actionbar_size of 168 px gives 168 / 3 = 56,
        // and a multiplier of 2 gives 112 px of side padding.
        int dpPadding = getResources().getInteger(R.integer.side_card_padding_multiplier)
                * (getResources().getDimensionPixelSize(R.dimen.actionbar_size) / 3);

        // Top padding equals the action bar plus the tab strip. With clipToPadding off, rows start
        // below both bars but can scroll up under them. For example, 168 + 144 = 312 px.
        int tophead = getResources().getDimensionPixelSize(R.dimen.actionbar_size)
                + getResources().getDimensionPixelSize(R.dimen.tabstrip_size);

        int progressOffset = helper.dipToPixels(Lounge.context, 22.0F);
        // The refresh spinner stops 22 dp below the same top edge the list uses.
        swipeRefresh.setProgressViewOffset(false, 0, tophead + progressOffset);
        listView.setPadding(dpPadding, tophead, dpPadding, 0);
        listView.setClipToPadding(false);

        ((GroupsFragment) getParentFragment()).tabController.attachList(listView, swipeRefresh, true, tophead, 1);

        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.vkProfileFooterProgressBar);
        Typeface.createFromAsset(context.getAssets(), "fonts/ROBOTO-LIGHT.TTF");

        if (Account.access_token != null) {
            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        }

        setHasOptionsMenu(true);

        // When the view is recreated, the existing adapter is attached again. Otherwise cached
        // entries are shown at once, and an empty cache starts a load after layout.
        // Account.feedbackComments must be non-null here.
        if (adapter == null) {
            if (Account.feedbackComments.items.size() != 0) {
                // The adapter wraps the current items list. DataLoader later assigns a new
                // Account.feedbackComments, and LoadResultCallback then replaces this adapter
                // rather than updating it.
                adapter = new WallPostAdapter(getActivity(), Account.feedbackComments.items, true, false, fragment);
                listView.setAdapter(adapter);
            } else {
                waitForLayout();
            }
        } else {
            listView.setAdapter(adapter);
        }

        getActivity();
        return root;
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
        // The listeners are set here, after onCreateView has assigned listView.
        listView.setOnItemLongClickListener(new ItemLongClickListener2(this));
        listView.setOnItemClickListener(new ItemClickListener2(this));
    }
}
