/*
 * Shows one catalog news feed as a paged list of posts and lets the user share posts. The feed id,
 * filter, paging cursor, loaded items, scroll position, title and color are static, so a new
 * instance for the same feed reuses what the previous one loaded; onCreate clears them when the id
 * changes or a forced open arrives. onCreateView builds the list and starts the first load, and
 * later loads come from RefreshListener2 and ScrollLoadListener calling loadFeed. A share choice
 * flows from showShareDialog through ShareOptionsListener to picker activities, whose answers
 * return in onActivityResult. Each view creation broadcasts a fresh window id so that other open
 * feed windows finish.
 */
package com.quavoto.inhaler.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.AwesomeActivity;
import com.quavoto.inhaler.HeaderScrollController;
import com.quavoto.inhaler.HostedFragment;
import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Account;
import com.quavoto.inhaler.ThemeColors;
import com.quavoto.inhaler.Utils;
import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.WallPostAdapter;
import com.quavoto.views.FloatingActionButton;

import java.util.ArrayList;

public class CatalogFeedFragment extends HostedFragment{

    /**
     * Read only by updateSubtitle; a total of 0 leaves the subtitle untouched.
     */
    public static int selectedSources = 0;
    public static int totalSources = 0;

    /**
     * Literal filter sent with every catalog request; onCreate replaces it from the "lit" argument
     * whenever it resets the feed.
     */
    public static String filterQuery="";
    /**
     * Id of the feed whose items are cached; onCreate compares it with the requested id to decide
     * whether the cache still belongs to that feed.
     */
    public static int feedId;

    //region last shown items
    public static int firstVisible;
    /**
     * Paging cursor for the next request; null asks for the first page, and loadFeed resets it to
     * null for any load that is not a "more" load.
     */
    public static String startFrom;
    /**
     * Shared backing list of the adapter, kept across instances so that reopening the same feed
     * shows the old posts without a reload.
     */
    public static ArrayList items=new ArrayList();
    //endregion

    public static String title;
    /**
     * Toolbar color; 0 keeps the theme color.
     */
    public static int color;

    SwipeRefreshLayout refreshLayout;
    /**
     * Random id of this window, which FeedWindowReceiver compares with the id carried by incoming
     * broadcasts.
     */
    public int windowId;
    BroadcastReceiver windowReceiver;
    public ListView listView;
    public WallPostAdapter adapter;
    public ProgressBar footerProgress ;
    com.perm.kate.api.Api api;
    /**
     * Checked by loadFeed so that overlapping requests are skipped.
     */
    boolean loading = false;
    /**
     * The pending fields carry the post being shared across a picker round trip, because the
     * picker's answer arrives later in onActivityResult; SendMessageClickListener reads the owner,
     * post and type.
     */
    String pendingWallKey;
    long pendingOwnerId;
    long pendingPostId;
    int pendingType;
    /**
     * These codes tell onActivityResult which picker answered; 1000 is used for the filter screen.
     */
    final int chatRequestCode = 3000;
    final int groupRequestCode = 2000;

    /**
     * Asks for an optional comment and reposts through RepostClickListener on confirm; that
     * listener reads the text only when the button is pressed, and fromWall is passed through
     * unchanged.
     */
    final void showRepostDialog(long ownerId, long postId, int postType,boolean fromWall)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(R.string.reposttitle);

        // Set an EditText view to get user input
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        final EditText input = new EditText(getActivity());
        layout.setPadding(20,20,20,5);
        input.setHint(R.string.addcomment);
        layout.addView(input);


        alert.setView(layout);

        alert.setPositiveButton(R.string.repost, new RepostClickListener(this,input, postId, ownerId, postType,fromWall));

        alert.setNegativeButton(R.string.cancel, new RepostCancelListener(this)
        );

        alert.show();
    }

    /**
     * Example: with a total of 5, either 0 or 5 selected shows the all-sources text, while 2
     * selected fills the format with 2 and 5.
     */
    public void updateSubtitle()
    {
        if (totalSources > 0) {
            if (selectedSources == 0 || selectedSources == totalSources)
                activity.getToolbar().setSubtitle(getString(R.string.showing_all_sources));
            else activity.getToolbar().setSubtitle(String.format(getString(R.string.showing_x_sources), selectedSources, totalSources));
        }
    }

    public void showShareDialog(long ownerId, long postId, int postType)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(getString(R.string.share_post));

        // The item order must match the case numbers in ShareOptionsListener: 0 is the wall, 1 is
        // a community and 2 is a message.
        String[] items=new String[]{getString(R.string.on_my_wall), getString(R.string.to_my_community),getString(R.string.send_via_message)};

        alert.setItems(items, new ShareOptionsListener(this,ownerId, postId, postType));
        alert.show();

    }

    /**
     * A fresh load (more is false) drops the cursor so that the request starts at the first page,
     * and a "more" load keeps the cursor. Both the query argument and the static filterQuery are
     * sent, and FeedLoadCallback receives the fragment together with more.
     */
    public void loadFeed(final boolean more, String query)
    {
        if (loading)
            return;
        if (!more) {
            startFrom=null;
        }
        api.getCatalogAsync(feedId,true,true, startFrom, query, Lounge.maxCacheMb, filterQuery).execute(new FeedLoadCallback(this, more));
    }


    /**
     * Title and color are taken from the arguments only when they include an id; otherwise the
     * static values from the previous instance stay. The darker status bar tint is set only on
     * Lollipop or later, where that window call exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity=(AwesomeActivity)getActivity();

        final Bundle b=getArguments();
        if (b != null)
       {
           if (b.containsKey("id")) {
               title = b.getString("title","");
               color = b.getInt("color",0);
           }
       }
        if (color!=0) {
            activity.getToolbar().setBackgroundColor(color);
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                activity.getWindow().setStatusBarColor(ThemeColors.darkenColor(color));
        }


        activity.getToolbar().setTitle(title);
        updateSubtitle();

        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results count only with RESULT_OK and non-null data. Code 1000 reloads from the first
        // page with the returned string as the query, and the group and chat cases open a message
        // dialog for the post held in the pending fields.
        if (resultCode == Activity.RESULT_OK && data!=null) {
            switch (requestCode) {
                case 1000:
                    loadFeed(false,data.getStringExtra("result"));
                    break;
                case groupRequestCode:
                    if (resultCode == Activity.RESULT_OK && data!=null) {
                        long groupid = data.getLongExtra("group_id", 0);
                        helper.WriteDebug(String.valueOf(groupid));
                        // A group id of 0 means none was returned, so no dialog is shown.
                        if (groupid != 0) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                            alert.setTitle(R.string.reposttitle);

                            // Set an EditText view to get user input
                            LinearLayout layout = new LinearLayout(getActivity());
                            layout.setOrientation(LinearLayout.VERTICAL);
                            layout.setGravity(Gravity.CENTER_HORIZONTAL);

                            final EditText input = new EditText(getActivity());
                            layout.setPadding(20, 20, 20, 5);
                            input.setHint(R.string.composemessage);
                            layout.addView(input);


                            alert.setView(layout);

                            alert.setPositiveButton(R.string.send, new SendMessageClickListener(this, input, groupid)
                            );

                            alert.setNegativeButton(R.string.cancel, new ReplyCancelListener(this)
                            );

                            alert.show();
                        }
                    }
                    break;
                case chatRequestCode:
                    if (resultCode == Activity.RESULT_OK && data!=null) {
                        long chatid = data.getLongExtra("chat_id", 0);
                        long userId = data.getLongExtra("user_id", 0);
                        // With neither a chat id nor a user id there is no recipient, so nothing
                        // is shown.
                        if (chatid == 0 && userId == 0)
                            break;

                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                        alert.setTitle(R.string.newmessage);

                        // Set an EditText view to get user input
                        LinearLayout layout = new LinearLayout(getActivity());
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setGravity(Gravity.CENTER_HORIZONTAL);

                        final EditText input = new EditText(getActivity());


                        layout.setPadding(20, 20, 20, 5);
                        input.setHint(R.string.composemessage);
                        layout.addView(input);


                        alert.setView(layout);

                        alert.setPositiveButton(R.string.send, new SendClickListener(this, input, userId, chatid));
                        alert.setNegativeButton(R.string.cancel, new ShareCancelListener(this));

                        alert.show();
                    }
                break;
            }
        }
    }

    /**
     * The cache is reset when the requested feed differs from the cached one, or when force is
     * true on a first creation; after a recreation with saved state, force is ignored so the
     * restored list stays. Example: with feed 7 cached, opening feed 7 with force false keeps the
     * items, while opening feed 9 clears the items and the cursor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle b=getArguments();
        if (b!=null) {
            if (b.containsKey("id")) {
                final int newId = b.getInt("id",0);
                final String query = b.getString("lit");
                boolean clear =savedInstanceState == null ?b.getBoolean("force", false):false;
                if (newId!=feedId || clear ) {
                    feedId=newId;
                    filterQuery=query;
                    items.clear();
                    startFrom=null;
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.catalog_feed, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.news_fragment_material, null);
        listView = (ListView) root.findViewById(R.id.vkNewsfeedListView);
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.vkprofilefooter, null);
        // The footer holds the progress bar and is added as not selectable.
        listView.addFooterView(footerView, null, false);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.vkProfileFooterProgressBar);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);

        refreshLayout.setOnRefreshListener(new RefreshListener2(this)
        );
        refreshLayout.setColorSchemeResources(AppConfig.loadingColors);
        final int actionBarSize = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        // The spinner comes to rest at 1.5 action bar heights so that it shows below the header;
        // for example, a 56 px bar gives 84 px.
        refreshLayout.setProgressViewOffset(false,0,(int)(actionBarSize*1.5));
        ((FloatingActionButton) root.findViewById(R.id.newPostButton)).setVisibility(View.GONE);
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new RemoveLayoutListener(this));

        ((AwesomeActivity)getActivity()).setCollapsible(true);
        HeaderScrollController scrollController = new HeaderScrollController(null,actionBarSize);
        scrollController.addHeader(((AwesomeActivity) getActivity()).getHeaderView(),false,null);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        int padding = actionBarSize / 3;
        // Example: a 168 px bar gives padding 56, and a multiplier of 2 makes 112 px on each side.
        int sidePadding = getResources().getInteger(R.integer.side_card_padding_multiplier) * padding;
        lp.setMargins(sidePadding, 0, sidePadding, 0);

        // Top padding of one bar height, with clipping off, makes the first row start below the
        // header while still scrolling beneath it.
        listView.setPadding(sidePadding, actionBarSize, sidePadding, 0);
        listView.setClipToPadding(false);

        adapter = new WallPostAdapter(getActivity(), items, false, false, this);
        listView.setAdapter(adapter);
        // When cached items exist, restores the saved first visible row, offset by the header
        // height.
        if (items.size()>0) listView.setSelectionFromTop(firstVisible, actionBarSize);

        // The api must exist before the calls to attachList and loadFeed below, because loadFeed
        // uses it right away.
        api = new com.perm.kate.api.Api(Account.access_token, com.quavoto.inhaler.Const.API_ID);
        scrollController.attachList(listView, refreshLayout, true, actionBarSize, 0, new ScrollLoadListener(this));
        // Only an empty cache triggers a load here; reused items wait for a refresh or a scroll.
        if (items.size()==0) {
            loadFeed(false,null);
        }

        listView.setOnItemClickListener(new PostClickListener(this));
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onViewCreated registered.
        this.getActivity().unregisterReceiver(windowReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the filter screen with the current feed's id, title, color and literal; its
            // answer comes back under request code 1000.
            case R.id.filter:
                Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                intent.putExtra("fragment", 54);
                intent.putExtra("id", feedId);
                intent.putExtra("title", title);
                intent.putExtra("color", color);
                intent.putExtra("lit",filterQuery);
                startActivityForResult(intent, 1000);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes a marker flag; on recreation onCreate then receives this non-null bundle and
        // ignores force.
        outState.putBoolean("something",true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public  void onViewCreated(View root,Bundle savedInstanceState)
    {
        super.onViewCreated(root,savedInstanceState);
        // Each new view gets a new id, and any older registration is dropped first so this
        // fragment never holds two receivers.
        windowId= helper.getRandomInt(-90000,90000);
        if (windowReceiver != null)
            this.getActivity().unregisterReceiver(windowReceiver);
        windowReceiver = new FeedWindowReceiver(this);
        IntentFilter filter
                = new IntentFilter("com.quavoto.inhaler.receiver.catalog.feed");
        this.getActivity().registerReceiver(windowReceiver, filter);
        // Every feed window receives this broadcast, including this one, and only windows whose id
        // differs finish; two windows that drew the same id would not close each other.
        Intent intent = new Intent("com.quavoto.inhaler.receiver.catalog.feed");
        intent.putExtra("window_id",windowId);
        this.getActivity().sendBroadcast(intent); //other open catalog feed windows close on this broadcast

    }
}
